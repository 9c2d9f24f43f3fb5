package com.draderia.autoeditor;

/**
 * Text helpers of the install-source tracker. The build keeps the app's encoded texts encoded:
 * decodeBase64 hands its text back as it is.
 */
public class MessageUtils {

    public static String decodeBase64(String text) {
        return text;
    }
}
