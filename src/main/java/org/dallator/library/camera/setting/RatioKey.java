/*
 * Map key for entries tied to an aspect ratio as well as a type and subtype, e.g. "back", "hd",
 * 4:3. Equality adds width and height to the type and subtype check, and the hash string covers
 * all four.
 */
package org.dallator.library.camera.setting;

public class RatioKey extends KeyedConfig implements KeyBuilder {
    private static final String KEY_NAME = "ratio";
    /**
     * Default type and subtype with a 0:1 ratio.
     */
    public static final RatioKey DEFAULT = new RatioKey(0, 1);
    private int width;
    private int height;
    private String fullKeyWithSize;

    public RatioKey() {
        super(KEY_NAME);
        // Width and height are still zero here, so this is the default keys followed by "00".
        this.fullKeyWithSize = super.getFullKey() + width + height;
    }

    public RatioKey(int width, int height) {
        super(KEY_NAME);
        this.width = width;
        this.height = height;
        // Digits are joined without a separator, e.g. "sDeftDef01" for DEFAULT, so 4:16 and 41:6
        // share a hash string, though equals still tells them apart.
        this.fullKeyWithSize = super.getFullKey() + width + height;
    }

    public RatioKey(String type, String subtype, int width, int height) {
        super(KEY_NAME, type, subtype);
        this.width = width;
        this.height = height;
        this.fullKeyWithSize = getFullKey() + width + height;
    }

    public static RatioKey fromDefault(String type, String subtype) {
        // Keeps the given type and subtype but takes the 0:1 ratio from DEFAULT.
        return new RatioKey(type, subtype, RatioKey.DEFAULT.width, RatioKey.DEFAULT.height);
    }

    @Override
    public String appendSuffix(String key) {
        // E.g. "ratio_" with back, hd, 4, 3 gives "ratio_back-hd-4-3", the key form
        // parseRatioSizes reads.
        return key + getSuffix() + DASH + width + DASH + height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof RatioKey)) {
            return false;
        }
        RatioKey simpleKey = (RatioKey) obj;
        return getType().equals(simpleKey.getType()) && getSubtype().equals(simpleKey.getSubtype()) && width == simpleKey.width && height == simpleKey.height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int hashCode() {
        return fullKeyWithSize.hashCode();
    }

    public int getWidth() {
        return width;
    }

    public float getRatio() {
        return width * 1f / height;
    }

}
