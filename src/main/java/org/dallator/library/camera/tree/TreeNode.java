/*
 * Children are typed T, bounded by Node, so each tree fixes its child type.
 */
package org.dallator.library.camera.tree;

import java.util.List;

import org.dallator.library.camera.node.Node;

/*
 * 持有子节点的节点
 */
public interface TreeNode<T extends Node> extends TreeElement {
    List<T> getChildren();
}
