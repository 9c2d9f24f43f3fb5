/*
 * Int constants for event type codes: TYPE_FIRST is 0 and TYPE_SECOND is 1.
 */
package com.draderia.autoeditor.edit.mykit.model.event;

public final class EventType {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
}
