/*
 * A final class whose only constructor is private, so it cannot be instantiated.
 */
package org.dallator.library.deviceinfo;

public final class UtilityHolder {
  private UtilityHolder() {}
}
