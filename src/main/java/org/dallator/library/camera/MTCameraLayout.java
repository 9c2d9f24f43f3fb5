package org.dallator.library.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.dallator.library.camera.node.Node;
import org.dallator.library.camera.node.NodesServer;

/**
 * Container of the camera preview: holds the preview view under any overlays.
 */
public class MTCameraLayout extends FrameLayout implements Node {
    private NodesServer nodesServer;
    private boolean autoCorrectPreviewOrientation = true;

    public MTCameraLayout(Context context) {
        super(context);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the preview view at the bottom of the layout; a view already added is moved there.
     */
    public void addPreviewView(View previewView, ViewGroup.LayoutParams params) {
        if (previewView.getParent() instanceof ViewGroup) {
            ((ViewGroup) previewView.getParent()).removeView(previewView);
        }
        addView(previewView, 0, params);
    }

    public void setEnableAutoCorrectPreviewOrientation(boolean enabled) {
        this.autoCorrectPreviewOrientation = enabled;
    }

    public boolean isAutoCorrectPreviewOrientation() {
        return autoCorrectPreviewOrientation;
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }
}
