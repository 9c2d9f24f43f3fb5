package com.draderia.library.plist;

/**
 * An integer, real or boolean element; reals are kept as double and truncated by intValue.
 */
public class PlistInteger extends PlistObject {
    private final double number;

    public PlistInteger(double number) {
        this.number = number;
    }

    public int intValue() {
        return (int) number;
    }

    public float floatValue() {
        return (float) number;
    }

    @Override
    public int getValue() {
        return intValue();
    }
}
