/*
 * Exposes two integer codes, a test code and a regular code.
 */
package org.dallator.library.abtest.network;

public interface ClientInfo {

  int getTestCode();

  int getCode();
}
