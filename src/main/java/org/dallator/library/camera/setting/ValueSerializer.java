/*
 * Turns a value back into the dash-separated text form its config entry uses.
 */
package org.dallator.library.camera.setting;

public interface ValueSerializer {
    String toConfigString();
}
