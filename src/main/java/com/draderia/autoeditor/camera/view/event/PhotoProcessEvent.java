/*
 * Event with an integer type and an optional message; with the one-argument constructor the
 * message stays null. CameraBottomComponent's subscriber acts on types 0, 1 and 2.
 */
package com.draderia.autoeditor.camera.view.event;

public class PhotoProcessEvent {

    public PhotoProcessEvent(int eventType) {
        this.eventType = eventType;
    }

    public PhotoProcessEvent(int eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public int getEventType() {
        return eventType;
    }

    private int eventType;

}
