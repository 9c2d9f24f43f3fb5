/*
 * Keeps a duplicate-free list of observers and builds one dynamic proxy that implements the
 * observer interface, so each call on the proxy is replayed on every registered observer in
 * insertion order. add, remove and dispatch all hold the instance lock.
 */
package org.dallator.library.gid.base.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/***
 * 观察者回调实现
 *
 * @see ObserverList
 */
public class ObserverListImpl<Observer> implements ObserverList<Observer> {
  protected final List<Observer> observers = new ArrayList<>();
  /**
   * Built lazily, once, by double-checked locking; volatile lets other threads see the finished
   * proxy.
   */
  private volatile Observer proxy;


  @Override
  public int size() {
    return observers.size();
  }

  @Override
  public void add(Observer obs) {
    Objects.requireNonNull(obs, "observer == null");
    synchronized (this) {
      if (!observers.contains(obs)) {
        observers.add(obs);
      }
    }
  }

  @Override
  public Observer getProxy() {
    if (null == proxy) {
      synchronized (this) {
        if (null == proxy) {
          InvocationHandler handler = new ProxyHandler();
          // The interface comes from the generic superclass, so this works only on a subclass that
          // binds Observer, such as new ObserverListImpl<Foo>() {}.
          ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
          Class<?> observerClazz = (Class<?>) type.getActualTypeArguments()[0];
          proxy = (Observer) Proxy.newProxyInstance(handler.getClass().getClassLoader(),
              new Class[]{observerClazz},
              handler);
        }
      }
    }
    return proxy;
  }

  @Override
  public void remove(Observer obs) {
    synchronized (this) {
      observers.remove(obs);
    }
  }

  private class ProxyHandler implements InvocationHandler {

    @Override
    public Object invoke(Object invokeProxy, Method method, Object[] arguments) throws Throwable {
      synchronized (ObserverListImpl.this) {
        for (Observer ob : observers) {
          // An exception from one observer stops delivery to the remaining observers. Return
          // values are discarded and null is returned, which fits void methods.
          method.invoke(ob, arguments);
        }
        return null;
      }

    }
  }
}
