package com.draderia.autoeditor.premium;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DelegatingInvocationHandler implements InvocationHandler {

    private Object target;

    public DelegatingInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(target, args);
    }
}
