/*
 * Routes to a given link as one step of an interceptor chain. A non-empty link is opened with the
 * optional bundle and ends the chain; an empty link proceeds and returns false.
 */
package com.draderia.autoeditor.common.interceptor;

import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.common.chain.Interceptor;
import com.draderia.autoeditor.common.chain.InterceptorChain;
import com.draderia.autoeditor.edit.util.EditARouter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 打开链接拦截器
 */
public final class OpenLinkInterceptor implements Interceptor {

    private final String link;

    private final android.os.Bundle bundle;

    /**
     * The Kotlin parameter check rejects a null link here, while an empty one is accepted and
     * handled in intercept.
     */
    public OpenLinkInterceptor(String link, android.os.Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(link, "link");
        this.link = link;
        this.bundle = bundle;
    }

    @Override
    public boolean intercept(InterceptorChain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        if (!TextUtils.isEmpty(link)){
            EditARouter.getInstance().createBuilder(link).withFlag(true).withBundle(bundle).navigate();
            return true;
        }else{
            chain.proceed();
            return false;
        }
    }

}
