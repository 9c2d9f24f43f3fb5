/*
 * Shows a one-time popup about a pending new feature as one step of an interceptor chain, and
 * holds the chain until the user dismisses it. intercept passes straight on when AppConfig's
 * need-show flag is off, the activity is gone, no pending feature exists, or the feature is Smooth
 * while smooth tools are unavailable. Otherwise it builds the popup, posts its display onto the
 * main layout and returns true. Once the popup is shown, the feature key is stored and the
 * need-show flag is cleared, and a dismissal without confirmation resumes the chain.
 */
package com.draderia.autoeditor.common.interceptor;

import android.view.Gravity;
import android.view.View;

import com.draderia.autoeditor.common.chain.Interceptor;
import com.draderia.autoeditor.common.chain.InterceptorChain;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.NewFeatureModel;
import com.draderia.autoeditor.edit.view.widget.NewFeaturePopupWindow;
import com.draderia.autoeditor.penadjust.NewFeatureController;
import com.draderia.autoeditor.smooth.tools.SmoothTools;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.IdRes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 新功能说明冒泡拦截器
 */
public final class NewFeatureInterceptor implements Interceptor {

    public static final Companion companion = new Companion(null);

    private NewFeaturePopupWindow popupWindow;
    private final android.app.Activity activity;

    public NewFeatureInterceptor(android.app.Activity activity) {
        this.activity = activity;
    }

    public final android.app.Activity getActivity() {
        return activity;
    }

    /**
     * Returns false after calling chain.proceed() itself, and true when it has taken over; in that
     * case the chain continues only from the dismiss listener.
     */
    @Override
    public boolean intercept(InterceptorChain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        if(!AppConfig.isNeedShowNewFeature(AppContextHolder.getAppContext())
                ||activity==null
                ||activity.isFinishing()){
            chain.proceed();
            return false;
        }
        NewFeatureController controller = NewFeatureController.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(controller, "NewFeatureController.getIntance()");
        NewFeatureModel feature = controller.loadPendingFeature();
        // The layout lookup comes before the feature checks, and the not-null check throws if
        // edit_main_layout is absent from the activity.
        View mainLayout = activity.findViewById(IdRes.edit_main_layout);
        Intrinsics.checkExpressionValueIsNotNull(mainLayout,"activity.findViewById<View>(R.id.edit_main_layout)");
        if(feature==null||(Intrinsics.areEqual("Smooth",(Object) feature.name)&&!SmoothTools.isAvailable())){
            Logger.logInfo("EditNewFeatureWindowTask","showNewFeatureWindow return, isShowSmoothPresets false...");
            chain.proceed();
            return false;
        }

        popupWindow = new NewFeaturePopupWindow(activity,feature,null);
        // Posting defers showing to the layout's message queue. The popup field is already
        // assigned, so getPopupWindow does not throw inside run.
        mainLayout.post(new Runnable() {
            @Override
            public final void run() {
                Logger.logWarning("EditNewFeatureWindowTask", "run");
                getPopupWindow(NewFeatureInterceptor.this).showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
                getPopupWindow(NewFeatureInterceptor.this).setDismissListener(new NewFeaturePopupWindow.OnPopupDismissListener() {
                    @Override
                    public final void onDismissed(boolean confirmed) {
                        if (!confirmed) {
                            chain.proceed();
                        }
                    }
                });
                // These writes happen when the popup is shown, not when it is dismissed, so the
                // feature counts as seen even if it is closed at once.
                AppConfig.getPreferences().putBoolean(feature.key, true);
                AppConfig.cacheNewFeatureConfig();
                AppConfig.setNeedShowNewFeature(getActivity(), false);
                StringValidator.validate("edit_enter_feature_prompt_show");
            }
        });
        return true;
    }

    /**
     * Returns true only when a popup existed and was showing, after dismissing it.
     */
    public final boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Throws an uninitialized-property exception when no popup has been built yet.
     */
    public static final NewFeaturePopupWindow getPopupWindow(NewFeatureInterceptor newFeatureInterceptor) {
        NewFeaturePopupWindow newFeaturePopupWindow = newFeatureInterceptor.popupWindow;
        if (newFeaturePopupWindow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("newFeaturePopupWindow");
        }
        return newFeaturePopupWindow;
    }

    /**
     * An empty holder with no members; the public constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
