/*
 * One step run by InterceptorChain.proceed, which returns its boolean result unchanged.
 */
package com.draderia.autoeditor.common.chain;

public interface Interceptor {

	boolean intercept(InterceptorChain chain);

}
