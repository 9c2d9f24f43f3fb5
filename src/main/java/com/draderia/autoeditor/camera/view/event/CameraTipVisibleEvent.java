/*
 * Event carrying a single visible flag set by its constructor.
 */
package com.draderia.autoeditor.camera.view.event;

public class CameraTipVisibleEvent {
    public boolean visible;
    public CameraTipVisibleEvent(boolean visible){
        this.visible = visible;
    }
}
