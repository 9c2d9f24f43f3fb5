/*
 * Starts location setup; LocationFetcher returns true only when it starts a background fetch.
 */
package com.draderia.autoeditor;

public interface LocationInitializer {

    boolean initLocation();

}
