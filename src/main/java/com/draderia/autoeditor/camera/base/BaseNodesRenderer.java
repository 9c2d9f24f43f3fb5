/*
 * Abstract Node that keeps no nodes server: getNodesServer returns null and setNodesServer ignores
 * its argument.
 */
package com.draderia.autoeditor.camera.base;

import org.dallator.library.camera.node.Node;
import org.dallator.library.camera.node.NodesServer;

public abstract class BaseNodesRenderer implements Node {

    @Override
    public NodesServer getNodesServer() {
        return null;
    }

    @Override
    public void setNodesServer(NodesServer server) {
    }
}
