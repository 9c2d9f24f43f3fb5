/*
 * Static debug log hook; its body is empty, so calls record nothing.
 */
package com.draderia.autoeditor.appad.inapp;

public class AdDebugLog {

    public static void log(String text) {
    }

}
