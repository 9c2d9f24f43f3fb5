/*
 * Event carrying a parsed flag and an int code, both set by the constructor.
 */
package com.draderia.autoeditor.edit.view.c;

public class MakeupParseEvent {

    public boolean parsed;

    public int code;

    public MakeupParseEvent(boolean parsed, int code) {
        this.parsed = parsed;
        this.code = code;
    }
}
