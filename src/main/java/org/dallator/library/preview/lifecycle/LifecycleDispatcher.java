/*
 * Relays host lifecycle callbacks to each camera-node LifecycleListener registered with the node
 * server, adding the host handle and passing any Bundle along. Each callback fetches the listener
 * list from the server, walks it by index and skips nodes that do not implement that listener
 * interface. The onCreate path reaches listeners through their Bundle variants, first onStart and
 * then onResume; onResume is sent only once the host reports its view as created. onViewCreated
 * reaches listeners the same way. setNodesServer must be called before any callback, because every
 * one of them reads the server without a null check.
 */
package org.dallator.library.preview.lifecycle;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.node.Node;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.tree.ListenerNode;

/**
 * Implements the preview-package LifecycleListener by its simple name, which is why the
 * camera-node interface of the same name is written out in full below.
 */
public class LifecycleDispatcher implements Node, LifecycleListener {
    /**
     * The wrapped host that every relayed call receives; it is set once from the builder.
     */
    private CameraHandle host;
    private NodesServer nodesServer;

    private LifecycleDispatcher(LifecycleDispatcherBuilder builder) {
        this.host = builder.host;
    }

    private CameraHandle getHost() {
        return host;
    }

    /**
     * Sends the view-created signal as onResume(host, savedInstanceState) to each listener node;
     * both onCreate and onViewCreated use it.
     */
    private void dispatchViewCreated(CameraHandle host, Bundle savedInstanceState) {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        // The size is read once before the loop, so nodes added by a listener during dispatch are
        // not visited in this pass, and removing nodes mid-loop would index past the end.
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            // The list may hold nodes of other kinds; only nodes implementing the camera-node
            // LifecycleListener are called.
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                listener.onResume(host, savedInstanceState);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dispatchViewCreated(host, savedInstanceState);
    }

    @Override
    public void setNodesServer(NodesServer server) {
        nodesServer = server;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                listener.onStart(getHost(), savedInstanceState);
            }
        }

        // Covers a host whose view already existed before onCreate, so listeners still get the
        // view-created signal.
        if (host.isViewCreated()) {
            dispatchViewCreated(host, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                // Destroy maps to onStop(host). In CameraPresenter this releases the input and the
                // engine; in PreviewViewManager it detaches the manager from the surface engine.
                listener.onStop(getHost());
            }
        }
    }

    @Override
    public void onPause() {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                // Passes pause through unchanged; PreviewViewManager then marks itself paused so
                // that no new surface is handed to its renderer.
                listener.onPause(getHost());
            }
        }
    }

    @Override
    public void onResume() {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                // The host-only onResume is what clears PreviewViewManager's paused flag, which
                // gates the surface handoff.
                listener.onResume(getHost());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                listener.onCreate(getHost(), outState);
            }
        }
    }

    @Override
    public void onStart() {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                listener.onStart(getHost());
            }
        }
    }

    @Override
    public void onStop() {
        ArrayList<ListenerNode> nodes = nodesServer.getListenerNodes();
        int len = nodes.size();
        Node node;
        org.dallator.library.camera.node.listener.LifecycleListener listener;
        for (int i = 0; i < len; i++) {
            node = nodes.get(i);
            if (node instanceof org.dallator.library.camera.node.listener.LifecycleListener) {
                listener = (org.dallator.library.camera.node.listener.LifecycleListener) node;
                listener.onStart(getHost());
            }
        }
    }


    public static class LifecycleDispatcherBuilder {
        private CameraHandle host;

        /**
         * Accepts any host object and wraps it in a CameraHandle, which every relayed call
         * receives.
         */
        public LifecycleDispatcherBuilder(Object host) {
            this.host = new CameraHandle(host);
        }

        public LifecycleDispatcher build() {
            return new LifecycleDispatcher(this);
        }
    }
}
