/*
 * Ends an interceptor chain by opening the makeup fragment page with the flag set. It always
 * returns true and never calls chain.proceed(), so no later step runs.
 */
package com.draderia.autoeditor.common.interceptor;

import com.draderia.autoeditor.common.chain.Interceptor;
import com.draderia.autoeditor.common.chain.InterceptorChain;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.makeup.route.MakeupRoutes;

import kotlin.jvm.internal.Intrinsics;

/**
 * 打开默认功能拦截器
 */
public final class OpenDefaultFeatureInterceptor implements Interceptor {

    @Override
    public boolean intercept(InterceptorChain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        EditARouter.getInstance().createPageBuilder(MakeupRoutes.getFragmentPath()).withFlag(true).navigate();
        return true;
    }

}
