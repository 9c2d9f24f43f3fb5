/*
 * Declares a listener with one method taking an id string and one taking a success flag with a
 * string value.
 */
package org.dallator.library.abtest.network;

public interface AllotListener {
  void onEvent(String id);

  void onResult(boolean success, String value);
}
