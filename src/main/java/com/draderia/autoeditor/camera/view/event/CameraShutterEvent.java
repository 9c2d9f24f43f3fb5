/*
 * Empty event class whose type alone carries the message.
 */
package com.draderia.autoeditor.camera.view.event;

public class CameraShutterEvent {
}
