/*
 * Hook that computes a value from a type and the whole config map; the base version always returns
 * null.
 */
package org.dallator.library.camera.setting;

import org.dallator.remote.config.RemoteConfig;

import java.util.Map;

public class ValueProvider {
    public Object resolve(String type, Map<String, RemoteConfig> configMap) {
        return null;
    }
}
