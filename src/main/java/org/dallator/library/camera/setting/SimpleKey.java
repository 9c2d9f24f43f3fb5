/*
 * Map key identified only by type and subtype. DEFAULT uses both defaults, and appendSuffix adds
 * "type-subtype" to a base key.
 */
package org.dallator.library.camera.setting;

public class SimpleKey extends KeyedConfig {
    private static final String KEY_NAME = "simpleKey";
    public static final SimpleKey DEFAULT = new SimpleKey();

    public SimpleKey() {
        super(KEY_NAME);
    }

    public SimpleKey(String type, String subtype) {
        super(KEY_NAME, type, subtype);
    }

    @Override
    public String appendSuffix(String key) {
        return key + getSuffix();
    }
}
