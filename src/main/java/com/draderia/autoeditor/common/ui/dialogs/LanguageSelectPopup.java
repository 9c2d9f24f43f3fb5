/*
 * Shows a popup of six language rows, marks the current language's check view and tints each row
 * while it is pressed. A tapped row picks a language index and display name, which fill a
 * confirmation dialog built with DealFaceDialog. Only confirming acts: it stores the index, flags
 * the language as changed, resets filter flags and the common request params, dismisses the popup
 * and restarts the app, then clears banners, refetches the banner advert and clears the dialog
 * status preference. showAtView places the popup beside a view and moves it up when it would run
 * past the screen bottom.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.draderia.autoeditor.advert.ActivityInfoManager;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.ui.widget.HomeBannerManager;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.network.AuthRequest;
import com.draderia.autoeditor.network.ProRequest;
import com.draderia.library.common.util.LanguageType;
import com.draderia.library.common.util.LocaleUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.library.locale.DensityUtils;

/**
 * @Description: 语言选择菜单
 **/
public class LanguageSelectPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Language index compared with LanguageType indexes in initViews; it only decides which check
     * view is shown.
     */
    private int currentLanguage;
    private View contentView;
    private Context context;

    /**
     * Defaults to the index LocaleUtils reports for the context's current language.
     */
    public LanguageSelectPopup(Context context) {
        this(context, LocaleUtils.getCurrentLanguage(context).getIndex());
    }

    public LanguageSelectPopup(Context context, int currentLanguage) {
        super(context);
        this.context = context;
        this.currentLanguage = currentLanguage;
        // Inflated with no parent, so the popup's own WRAP_CONTENT size applies rather than the
        // layout root's params.
        contentView = LayoutInflater.from(context).inflate(LayoutRes.pop_window_language_settings, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(CoreStyleRes.LanguagePopupAnimation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable plus outside-touchable, with a background set, lets a tap outside the popup
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);

        // touchListener is a field initializer, so it is already set here; initializers run after
        // super(context) and before the rest of this constructor.
        initViews();
    }

    private void initViews() {
        contentView.findViewById(IdRes.language_en).setOnClickListener(this);
        contentView.findViewById(IdRes.language_en).setOnTouchListener(touchListener);
        contentView.findViewById(IdRes.language_pt).setOnClickListener(this);
        contentView.findViewById(IdRes.language_pt).setOnTouchListener(touchListener);
        contentView.findViewById(IdRes.language_es).setOnClickListener(this);
        contentView.findViewById(IdRes.language_es).setOnTouchListener(touchListener);
        contentView.findViewById(IdRes.language_ru).setOnClickListener(this);
        contentView.findViewById(IdRes.language_ru).setOnTouchListener(touchListener);
        contentView.findViewById(IdRes.language_zh_hans).setOnClickListener(this);
        contentView.findViewById(IdRes.language_zh_hans).setOnTouchListener(touchListener);
        contentView.findViewById(IdRes.language_de).setOnClickListener(this);
        contentView.findViewById(IdRes.language_de).setOnTouchListener(touchListener);

        // Only the check view of the matching language is made visible; an index matching none of
        // the six shows no mark.
        if (currentLanguage == LanguageType.ENGLISH.getIndex()) {
            contentView.findViewById(IdRes.en_language_iv).setVisibility(View.VISIBLE);
        } else if (currentLanguage == LanguageType.PT.getIndex()) {
            contentView.findViewById(IdRes.pt_language_iv).setVisibility(View.VISIBLE);
        } else if (currentLanguage == LanguageType.ES.getIndex()) {
            contentView.findViewById(IdRes.es_language_iv).setVisibility(View.VISIBLE);
        } else if (currentLanguage == LanguageType.RU.getIndex()) {
            contentView.findViewById(IdRes.ru_language_iv).setVisibility(View.VISIBLE);
        } else if (currentLanguage == LanguageType.ZH_HANS.getIndex()) {
            contentView.findViewById(IdRes.zh_language_iv).setVisibility(View.VISIBLE);
        } else if (currentLanguage == LanguageType.DE.getIndex()) {
            contentView.findViewById(IdRes.de_language_iv).setVisibility(View.VISIBLE);
        }
    }

    public void showAtView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenHeight = DensityUtils.getScreenHeight(context);
        int viewY = location[1];
        // Fixed height in pixels used for the bottom check; it is not measured from the content.
        final int popupHeight = DensityUtils.dp2px(288f);
        // 弹窗超出屏幕底部时上移
        final int offsetFromTop = screenHeight - viewY < popupHeight ? screenHeight - popupHeight : viewY;
        // x is a fixed 16 dp from the screen's left edge, wherever the anchor view sits.
        showAtLocation(view, Gravity.NO_GRAVITY, DensityUtils.dip2px(context, 16f), offsetFromTop);
    }

    @Override
    public void onClick(View v) {
        int languageIndex = 0;
        String s = "";
        Resources resources = context.getResources();
        // The case constants are compared with the tapped view's id; each sets the index later
        // stored by AppConfig and the localized name shown in the dialog. An unmatched id keeps
        // index 0 and an empty name.
        switch (v.getId()) {
            case 2131297115:
                languageIndex = 6;
                s = resources.getString(StringRes.language_name_de);
                break;
            case 2131297116:
                languageIndex = 1;
                s = resources.getString(StringRes.language_name_en);
                break;
            case 2131297117:
                languageIndex = 3;
                s = resources.getString(StringRes.language_name_es);
                break;
            case 2131297118:
                languageIndex = 2;
                s = resources.getString(StringRes.language_name_pt);
                break;
            case 2131297119:
                languageIndex = 4;
                s = resources.getString(StringRes.language_name_ru);
                break;
            case 2131297120:
                languageIndex = 5;
                s = resources.getString(StringRes.language_name_zh_hans);
                break;
        }

        // The chosen name is inserted into the title, body and confirm strings; the cancel label
        // takes no argument.
        String title = resources.getString(StringRes.alert_title_confirm_change_language, s);
        String contentText = resources.getString(StringRes.alert_body_confirm_change_language, s);
        String button = resources.getString(StringRes.alert_y_btn_confirm_change_language, s);
        String secondButton = resources
            .getString(StringRes.alert_cancel_btn_confirm_change_language);

        // Effectively final copy so the anonymous callback can capture the chosen index.
        final int languageIndexTemp = languageIndex;
        // The cancel label goes in as the dialog's title text and the confirm title as its
        // subtitle.
        DealFaceDialog dialog = new DealFaceDialog.Builder()
            .setSubtitleText(title)
            .setButtonText(button)
            .setTitleText(secondButton)
            .setContentText(contentText)
            .setSecondaryVisible(true)
            .setSubtitleVisible(true)
            .setButtonVisible(true)
            .setTitleVisible(true).create(context);
        dialog.setCallback(new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onConfirm() {
                // The index is stored before any reset below, and the popup is dismissed before
                // the restart call.
                AppConfig.setLanguageSetting(context, languageIndexTemp);
                LocaleUtils.setLanguageChanged(context, true);
                FilterManager.instance.resetFlags();
                ProRequest.initCommonParams();
                AuthRequest.initCommonParams();
                LanguageSelectPopup.this.dismiss();
                Navigator.restartApp(context);
                HomeBannerManager.getInstance().clearBanners();
                ActivityInfoManager.getInstance().fetchBannerAdvert();
                DialogStatusTracker.clearStatus();
            }
        });
        dialog.show();
    }

    private TouchHighlightListener touchListener = new TouchHighlightListener();

    /**
     * Shared by all six rows: pressed color on ACTION_DOWN, normal color on ACTION_UP or
     * ACTION_CANCEL, so a drag that ends off the row still restores it.
     */
    private class TouchHighlightListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(context.getResources().getColor(ColorRes.language_item_pressed));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(context.getResources().getColor(ColorRes.language_item_normal));
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still handles it and
            // onClick fires.
            return false;
        }
    }

}
