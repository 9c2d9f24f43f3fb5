/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.draderia.autoeditor.edit.hairdye.model;

public final class HairRenderEvent {
}
