/*
 * A registry of observers that exposes one proxy standing in for all of them.
 */
package org.dallator.library.gid.base.observer;

/**
 * 观察者回调
 */
public interface ObserverList<Observer> {
  int size();

  void add(Observer obs);

  Observer getProxy();

  void remove(Observer obs);

}
