package org.dallator.library.gid.base.observer;

/**
 * 接口生命周期
 */
public interface Lifecycle {

  /**
   * 生命开启
   * */
  void start();

  /**
   * 生命结束
   * */
  void stop();

}
