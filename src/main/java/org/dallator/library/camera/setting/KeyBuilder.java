/*
 * Appends a key object's own identifying parts to a base key string.
 */
package org.dallator.library.camera.setting;

public interface KeyBuilder {

    String appendSuffix(String key);
}
