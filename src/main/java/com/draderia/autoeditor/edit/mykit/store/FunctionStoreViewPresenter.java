/*
 * Backs the store container with four tabs. It supplies their titles, shows a one-time tip toast
 * the first time the makeup or filter tab is selected, and scales text sizes down for some
 * languages. When destroyed, it clears the factory and the manager's editing models.
 */
package com.draderia.autoeditor.edit.mykit.store;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.mykit.model.FunctionModelFactory;
import com.draderia.autoeditor.edit.mykit.view.FunctionStoreView;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.ToastUtils;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.StringRes;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FunctionStoreViewPresenter extends MvpPresenter<FunctionStoreView> {

    /**
     * Each tip's preference flag defaults to true and is set to false right after the toast, so
     * each tip appears once; other tab indices do nothing.
     */
    public final void showTipFor(int tabIndex) {
        if (tabIndex == 2) {
            if (AppConfig.getPreferences().getBoolean("mykit_makeup_tip", true)) {
                ToastUtils.showMessageRes(activity, StringRes.MAKEUP_TIP);
                AppConfig.getPreferences().putBoolean("mykit_makeup_tip", false);
            }
        } else if (tabIndex == 3) {
            if (AppConfig.getPreferences().getBoolean("mykit_filter_tip", true)) {
                ToastUtils.showMessageRes(activity, StringRes.FILTER_TIP);
                AppConfig.getPreferences().putBoolean("mykit_filter_tip", false);
            }
        }
    }

    /**
     * The result is truncated toward zero: 20 gives 16 for de, es or pt, and 14 for ru; a null or
     * other language returns the size unchanged.
     */
    public final int scaleForLocale(int textSize) {
        String language = LocaleUtils.getDefaultLanguage();
        if (language == null) {
            return textSize;
        }
        switch (language) {
            case "de":
                return (int) (textSize * 0.8d);
            case "es":
                return (int) (textSize * 0.8d);
            case "pt":
                return (int) (textSize * 0.8d);
            case "ru":
                return (int) (textSize * 0.7d);
            default:
                return textSize;
        }
    }

    @Override
    public void onDestroy() {
        // Runs when the container goes away, so the shared factory and the manager no longer hold
        // this session's lists.
        FunctionModelFactory.getInstance().clear();
        MyKitManager.getInstance().clearEditingModels();
    }

    /**
     * Order fixes the tab indices: 2 is makeup and 3 is filter, which are the indices showTipFor
     * tests and the same numbers FunctionStorePresenter uses for its makeup and filter modes.
     */
    public final ArrayList<String> getTitles() {
        String edit = activity.getString(StringRes.EDIT_TITLE);
        Intrinsics.checkExpressionValueIsNotNull(edit, "mActivity.getString(R.string.edit_title)");
        String tools = activity.getString(StringRes.EDIT_TOOLS);
        Intrinsics.checkExpressionValueIsNotNull(tools, "mActivity.getString(R.string.edit_tools)");
        String makeup = activity.getString(StringRes.MAKE_UP_TITLE);
        Intrinsics.checkExpressionValueIsNotNull(makeup, "mActivity.getString(R.string.make_up_title)");
        String filter = activity.getString(StringRes.EDIT_MAIN_FILTER);
        Intrinsics.checkExpressionValueIsNotNull(filter, "mActivity.getString(R.string.edit_main_filter)");
        return CollectionsKt.arrayListOf(edit, tools, makeup, filter);
    }

    /**
     * Only calls startEditing on the shared manager.
     */
    public final void releaseManager() {
        MyKitManager.getInstance().startEditing();
    }

}
