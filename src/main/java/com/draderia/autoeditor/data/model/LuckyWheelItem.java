package com.draderia.autoeditor.data.model;

/**
 * One prize row of the lucky wheel: its number on the wheel and the prize text.
 */
public class LuckyWheelItem {
    public final int number;
    public final String subtitle;
    public final String extra;

    public LuckyWheelItem(int number, String subtitle, String extra) {
        this.number = number;
        this.subtitle = subtitle;
        this.extra = extra;
    }
}
