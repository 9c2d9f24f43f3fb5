/*
 * Tagging subtype of TreeElement that declares no methods.
 */
package org.dallator.library.camera.tree;

public interface Marker extends TreeElement {
}
