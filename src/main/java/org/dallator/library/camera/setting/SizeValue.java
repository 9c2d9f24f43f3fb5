/*
 * A width and height with a constraint mode, read from or written as a "width-height-constraint"
 * string. matches() uses the mode to decide whether a candidate size satisfies this one, passing
 * this value as input and the candidate as output to a SizeMatcher. Equality and hashing ignore
 * the constraint.
 */
package org.dallator.library.camera.setting;

import org.dallator.library.camera.binding.ConfigKey;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class SizeValue extends BaseConfig implements ValueSerializer {
    private static final String KEY_NAME = "MTSizeConfigValue";
    public static final String SEPARATOR = "-";
    /**
     * Both dimensions are Integer.MAX_VALUE, and the constraint is 0, i.e. BOTH.
     */
    public static final SizeValue UNBOUNDED = new SizeValue(Integer.MAX_VALUE, Integer.MAX_VALUE);

    @ConfigKey("constraint")
    private int constraint = 0;
    @ConfigKey("width")
    private int width;
    @ConfigKey("height")
    private int height;

    public SizeValue() {
        super(KEY_NAME);
    }

    public SizeValue(int width, int height) {
        this();
        this.width = width;
        this.height = height;
    }

    public SizeValue(int width, int height, int constraint) {
        this();
        this.width = width;
        this.height = height;
        this.constraint = constraint;
    }

    @Override
    public String toConfigString() {
        // E.g. 1280, 720, 1 gives "1280-720-1", the form getSize parses back.
        return width + SEPARATOR + height + SEPARATOR + constraint;
    }

    /**
     * Source-only marker for int fields and parameters holding these constants, which matches()
     * switches on.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface SizeMode {
        /** Width and height must both match. */
        int BOTH = 0;
        /** Only the width is matched. */
        int WIDTH_ONLY = 1;
        /** Only the height is matched. */
        int HEIGHT_ONLY = 2;
        /** A match of either width or height is enough. */
        int EITHER = 3;
    }

    /**
     * Compares one required dimension, the input taken from this value, with a candidate's output
     * dimension.
     */
    public interface SizeMatcher {

        boolean matchesWidth(int inputWidth, int outputWidth);

        boolean matchesHeight(int inputHeight, int outputHeight);
    }

    public static class MinSizeMatcher implements SizeMatcher {

        @Override
        public boolean matchesWidth(int inputWidth, int outputWidth) {
            // E.g. a required width of 1280 accepts 1280 or more and rejects 1024.
            return outputWidth >= inputWidth;
        }

        @Override
        public boolean matchesHeight(int inputHeight, int outputHeight) {
            return outputHeight >= inputHeight;
        }
    }

    /**
     * E.g. this 1280x720 with EITHER and a MinSizeMatcher accepts 1024x720, because 720 >= 720
     * even though 1024 < 1280; with BOTH it rejects it. A constraint outside 0 to 3 never matches.
     */
    public boolean matches(int width, int height, SizeMatcher matcher) {
        boolean matches;
        switch (getConstraint()) {
            case SizeMode.BOTH:
                matches = matcher.matchesWidth(getWidth(), width) && matcher.matchesHeight(getHeight(), height);
                break;
            case SizeMode.WIDTH_ONLY:
                matches = matcher.matchesWidth(getWidth(), width);
                break;
            case SizeMode.HEIGHT_ONLY:
                matches = matcher.matchesHeight(getHeight(), height);
                break;
            case SizeMode.EITHER:
                matches = matcher.matchesWidth(getWidth(), width) || matcher.matchesHeight(getHeight(), height);
                break;
            default:
                matches = false;
        }
        return matches;
    }

    public int getConstraint() {
        return constraint;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof SizeValue) {
            SizeValue simpleKey = (SizeValue) obj;
            // 1280x720 with BOTH equals 1280x720 with EITHER, and both hash alike.
            return width == simpleKey.width && height == simpleKey.height;
        }
        return false;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Height xor width with its two 16-bit halves swapped.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        // E.g. "size=1280:720:0"; this uses colons, unlike the dashes of toConfigString.
        return "size=" + width + ":" + height + ":" + constraint;
    }
}
