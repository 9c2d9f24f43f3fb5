/*
 * A parsed picture size made of width, height and a boolean flag, written back to config as
 * "width-height-flag". Equality and hashing use width and height only, so two values that differ
 * only in the flag are equal.
 */
package org.dallator.library.camera.setting;

public class PictureRatioValue extends BaseConfig implements ValueSerializer {
    private static final String KEY_NAME = "pictureRatioValue";

    private Boolean flag = false;
    private int width;
    private int height;

    private String text;

    public PictureRatioValue() {
        super(KEY_NAME);
    }

    public PictureRatioValue(int width, int height, Boolean flag) {
        super(KEY_NAME);
        this.width = width;
        this.height = height;
        // A null flag is stored as false.
        this.flag = flag == null ? false : flag;

        // Example: 4, 3, true gives "43true".
        text = String.valueOf(width) + height + this.flag;
    }

    @Override
    public String toConfigString() {
        // E.g. 4, 3, true gives "4-3-true", the three-part form the ratio picture parser reads.
        return width + DASH + height + DASH + flag;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PictureRatioValue)) {
            return false;
        }
        PictureRatioValue simpleKey = (PictureRatioValue) obj;
        return width == simpleKey.width && height == simpleKey.height;
    }

    public float getRatio() {
        // Uses float division, e.g. 4 and 3 give about 1.333; a zero height gives infinity or NaN,
        // not an exception.
        return width * 1f / height;
    }

    public Boolean getFlag() {
        return flag;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
