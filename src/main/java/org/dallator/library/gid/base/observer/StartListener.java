/*
 * Receives a string-carrying Event when initialization reports its result.
 */
package org.dallator.library.gid.base.observer;

/**
 * 初始化监听。提供给sdk内部使用
 */
public interface StartListener {

  void onResult(Event<String> status);
}
