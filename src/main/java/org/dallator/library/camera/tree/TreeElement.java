/*
 * Node subtype shared as the base of Marker and TreeNode.
 */
package org.dallator.library.camera.tree;

import org.dallator.library.camera.node.Node;

public interface TreeElement extends Node{
}
