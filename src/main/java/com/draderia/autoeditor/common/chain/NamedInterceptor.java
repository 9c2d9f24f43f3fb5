/*
 * An interceptor with a name that InterceptorChain logs in place of the class name; by default
 * intercept returns true without calling proceed, ending the chain.
 */
package com.draderia.autoeditor.common.chain;

public class NamedInterceptor implements Interceptor{

	private final String name;


	public NamedInterceptor(String interceptorName) {
		this.name = interceptorName;
	}

	public final String getName() {
		return name;
	}

	@Override
	public boolean intercept(InterceptorChain chain) {
		return true;
	}
}
