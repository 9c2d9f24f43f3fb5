/*
 * Field-less event class; its type alone is the whole message.
 */
package com.draderia.autoeditor.camera.view.event;

public class CameraFocusEvent {
}
