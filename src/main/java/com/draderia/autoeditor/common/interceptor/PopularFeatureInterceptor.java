/*
 * Shows a popup introducing the reshape feature as one step of an interceptor chain. The step runs
 * only when the stored Introduce_popular_feature flag is true, the activity is live and a model
 * for reshape can be built; otherwise it calls chain.proceed() and returns false. When it shows
 * the popup it returns true and leaves resuming the chain to the dismiss listener. The flag is
 * only read here, never cleared, so the popup appears on every pass while the flag stays true.
 */
package com.draderia.autoeditor.common.interceptor;

import android.view.Gravity;
import android.view.View;

import com.draderia.autoeditor.common.chain.Interceptor;
import com.draderia.autoeditor.common.chain.InterceptorChain;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.PopularFeatureModel;
import com.draderia.autoeditor.edit.view.widget.PopularFeaturePopupWindow;
import com.elrovan.core.IdRes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 热门功能拦截器
 */
public final class PopularFeatureInterceptor implements Interceptor {

    public static final Companion companion = new Companion(null);

    private PopularFeaturePopupWindow popularFeaturePopupWindow;
    private final android.app.Activity activity;

    public PopularFeatureInterceptor(android.app.Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only if a showing popup was dismissed, and false when none was built or it is
     * already closed.
     */
    public final boolean dismiss() {
        if (this.popularFeaturePopupWindow != null && popularFeaturePopupWindow.isShowing()) {
            popularFeaturePopupWindow.dismiss();
            return true;
        }
        return false;
    }

    public final android.app.Activity getActivity() {
        return this.activity;
    }

    @Override
    public boolean intercept(InterceptorChain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        // The flag defaults to false, so nothing is shown until true is stored under that key.
        if(AppConfig.getPreferences().getBoolean("Introduce_popular_feature",false)
                &&activity!=null
                &&!activity.isFinishing()){
            PopularFeatureModel model = PopularFeatureModel.buildModle("reshape");
            if(model!=null){
                // As in NewFeatureInterceptor, a missing edit_main_layout makes the not-null check
                // throw.
                View mainLayout = activity.findViewById(IdRes.edit_main_layout);
                Intrinsics.checkExpressionValueIsNotNull(mainLayout,"activity.findViewById<View>(R.id.edit_main_layout)");
                popularFeaturePopupWindow = new PopularFeaturePopupWindow(activity,model);
                // Showing is posted to the layout's queue. The popup field is set just before, so
                // the accessor inside run finds it.
                mainLayout.post(new Runnable() {
                    @Override
                    public final void run() {
                        getPopupWindow(PopularFeatureInterceptor.this).showAtLocation(mainLayout,Gravity.CENTER, 0, 0);
                        getPopupWindow(PopularFeatureInterceptor.this).setDismissListener(new PopularFeaturePopupWindow.DismissListener() {
                            @Override
                            public final void onDismiss(boolean confirmed) {
                                // Closing through the action button ends the chain, since it
                                // opens the feature. Any other dismissal resumes it.
                                if (!confirmed) {
                                    chain.proceed();
                                }
                            }
                        });
                    }
                });
                return true;
            }
        }
        // Reached when the flag is off, the activity is unusable or no model exists.
        chain.proceed();
        return false;
    }
    /**
     * Throws an uninitialized-property exception if called before intercept has built a popup.
     */
    public static final PopularFeaturePopupWindow getPopupWindow(PopularFeatureInterceptor popularFeatureInterceptor) {
        PopularFeaturePopupWindow popularFeaturePopupWindow = popularFeatureInterceptor.popularFeaturePopupWindow;
        if (popularFeaturePopupWindow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPopularFeaturePopupWindow");
        }
        return popularFeaturePopupWindow;
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
