/*
 * Event holding a single int layout type given at construction.
 */
package com.draderia.autoeditor.edit.view.c;

public class GLSurfaceLayoutEvent {

    public int layoutType ;

    public GLSurfaceLayoutEvent(int layoutType) {
        this.layoutType = layoutType;
    }
}
