package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.ListenerNode;

/**
 * Node holding GL resources; released before the EGL engines stop.
 */
public interface NodeListener extends ListenerNode {
    void release();
}
