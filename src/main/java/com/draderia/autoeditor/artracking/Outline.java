/*
 * Marker interface with no methods; DetectLayout stores one through setOutline.
 */
package com.draderia.autoeditor.artracking;

public interface Outline {
}
