/*
 * Declares an empty marker interface with no methods to implement.
 */
package org.dallator.library.gidsdk.model;

public interface DeviceInfoMarker {
}
