/*
 * Node subtype that adds no methods of its own.
 */
package org.dallator.library.camera.tree;

import org.dallator.library.camera.node.Node;

public interface ConcreteNode extends Node {
}
