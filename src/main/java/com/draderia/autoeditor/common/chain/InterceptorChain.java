/*
 * Runs interceptors one at a time in the order they were added; an interceptor continues the chain
 * by calling proceed itself, and otherwise its result ends the run. A single cursor is shared
 * across calls, so a chain is walked once; past the last interceptor, proceed logs and returns
 * false.
 */
package com.draderia.autoeditor.common.chain;

import com.draderia.library.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class InterceptorChain {

	public static final Companion Companion = new Companion();

	private static final String TAG = InterceptorChain.class.getSimpleName();

	private int index = 0;

	private final List<Interceptor> interceptors = new ArrayList<>();

	public final InterceptorChain addInterceptor(Interceptor interceptor){
		if(interceptor != null){
			interceptors.add(interceptor);
		}
		return this;
	}

	public final boolean proceed(){
		if(index >= interceptors.size()){
			Logger.logWarning(TAG,"chain end");
			return false;
		}
		// The cursor advances before intercept runs, so a nested proceed call reaches the next
		// interceptor rather than repeating this one.
		Interceptor interceptor = interceptors.get(index++);
		if(interceptor != null){
			String interceptorName = interceptor.getClass().getName();
			if(interceptor instanceof NamedInterceptor){
				interceptorName = ((NamedInterceptor) interceptor).getName();
			}
			Logger.logWarning(TAG,"start interceptor:" + interceptorName);
			boolean isIntercept = interceptor.intercept(this);
			Logger.logWarning(TAG,"interceptor:" + interceptorName + "-isIntercept" + isIntercept);
			Logger.logWarning(TAG,"end interceptor:" + interceptorName);
			return isIntercept;
		}else {
			return proceed();
		}
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
