/*
 * Lets a source register its observers by being handed an ObserverList.
 */
package org.dallator.library.gid.base.observer;

/**
 * 被观察者接口，订阅接口
 */
public interface Observable<Observer> {
  void subscribe(ObserverList<Observer> holder);
}
