package org.dallator.library.camera.tree;

import org.dallator.library.camera.node.Node;

/**
 * Adds no members; marks a Node as a listener node, which NodesServer files in its listener list.
 */
public interface ListenerNode extends Node {
}
