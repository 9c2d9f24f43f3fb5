/*
 * Enum of ad entry points, each carrying a fixed numeric code read through getCode.
 */
package com.draderia.autoeditor.advert;

public enum EntryPoint {
    AppHomepage(101), SplashScreen(102), SSPagePlaceholder(104), PopUpDialog(106);

    private final int code;

    EntryPoint(int value) {
        code = value;
    }

    public final int getCode() {
        return code;
    }
}
