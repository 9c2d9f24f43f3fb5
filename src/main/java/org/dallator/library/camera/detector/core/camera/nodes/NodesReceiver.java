/*
 * Service node type that detector components test with canAcceptNodesReceiver.
 */
package org.dallator.library.camera.detector.core.camera.nodes;

import org.dallator.library.camera.node.ServiceNode;

public interface NodesReceiver extends ServiceNode {
}
