/*
 * Opens the tool tied to an available weekly taster SKU as one step of an interceptor chain. It
 * asks WeeklyTasterManager for a SKU and maps it to a tool type. A type with no route scrolls the
 * editor's bottom bar to the tool label; otherwise it navigates to the route and passes the label
 * under SCROLL_TO_NAME_TAG. On either path it marks the SKU used and returns true without
 * proceeding, while an empty SKU or a NONE type lets the chain continue.
 */
package com.draderia.autoeditor.common.interceptor;

import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.common.chain.Interceptor;
import com.draderia.autoeditor.common.chain.InterceptorChain;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.behavior.EditBottomBehavior;
import com.draderia.autoeditor.purchase.WeeklyTasterManager;
import com.android.component.mvp.fragment.MTComponent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Weekly_Taster拦截器
 */
public final class WeeklyTasterInterceptor implements Interceptor {

    private final MTComponent component;

    public WeeklyTasterInterceptor(MTComponent component) {
        this.component = component;
    }

    @Override
    public boolean intercept(InterceptorChain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        WeeklyTasterManager instance = WeeklyTasterManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "WeeklyTasterPremiumManager.getInstance()");
        String availableSku = instance.getAvailableSku();
        if (!TextUtils.isEmpty(availableSku)) {
            WeeklyTasterManager.ToolType toolType = WeeklyTasterManager.getInstance().toToolType(availableSku);
            if (toolType != WeeklyTasterManager.ToolType.NONE) {
                Intrinsics.checkExpressionValueIsNotNull(toolType, "weeklyTasterFeatureTable");
                if (TextUtils.isEmpty(toolType.getRoute())) {
                    // With a null component or no EditBottomBehavior nothing scrolls, yet the SKU
                    // is still marked used and true is returned.
                    if ((component != null ? component.findBehavior(EditBottomBehavior.class) : null) != null) {
                        component.findBehavior(EditBottomBehavior.class).scrollToFeatureName(toolType.getLabel());
                    }
                } else {
                    // The routed page receives the label in the bundle instead of being scrolled
                    // here.
                    Bundle bundle = new Bundle();
                    bundle.putString("SCROLL_TO_NAME_TAG", toolType.getLabel());
                    EditARouter.getInstance().createPageBuilder(toolType.getRoute()).withBundle(bundle).navigate();
                }
                WeeklyTasterManager instance2 = WeeklyTasterManager.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance2, "WeeklyTasterPremiumManager.getInstance()");
                instance2.markSkuUsed(availableSku);
                return true;
            }
        }
        chain.proceed();
        return false;
    }

}
