package com.draderia.autoeditor.camera.base;

import org.dallator.library.camera.node.g_2;

/**
 * Node renderer base that reports no nodes server and ignores any server it is given.
 */
public abstract class BaseNodesRenderer implements org.dallator.library.camera.q.i.d0.d_2 {

    @Override
    public g_2 getNodesServer() {
        return null;
    }

    @Override
    public void a(g_2 server) {
    }
}
