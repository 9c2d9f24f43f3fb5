/*
 * Declares an empty, final holder class with no fields or methods.
 */
package com.draderia.autoeditor.edit.mykit.model.event;

public final class EventHolder {
}
