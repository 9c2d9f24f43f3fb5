/*
 * Immutable wrapper that carries a single integer return code.
 */
package org.dallator.library.gid.base.observer.status;

/**
 * 返回码
 */
public class StatusCode {

  public final int code;

  public StatusCode(int code) {
    this.code = code;
  }
}
