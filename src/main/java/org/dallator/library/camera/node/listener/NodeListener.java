package org.dallator.library.camera.node.listener;

import org.dallator.library.camera.tree.Element2;

/**
 * Node holding GL resources; released before the EGL engines stop.
 */
public interface NodeListener extends Element2 {
    void release();
}
