/*
 * Event carrying one flag, visible, set once in the constructor.
 */
package com.draderia.autoeditor.camera.view.event;

public class CameraHintActionEvent {
    public boolean visible;
    public CameraHintActionEvent(boolean isVisible) {
        this.visible = isVisible;
    }
}
