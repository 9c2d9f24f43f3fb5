package snapix.photoeditor.photoretouch.editingapps;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the hardware layer that gives a TextureView its SurfaceTexture (the host draws in software, where a
 * TextureView never gets one). Once a view with a SurfaceTextureListener is attached and laid out with a size, it gets
 * a SurfaceTexture of that size and the listener hears onSurfaceTextureAvailable; size changes reach the listener as
 * TextureView reports them; on detach the listener hears onSurfaceTextureDestroyed and the texture is released when it
 * answers true. Nothing is drawn into the texture.
 */
@Implements(TextureView.class)
public class HostTextureView extends ShadowTextureView {

    @RealObject
    private TextureView view;
    private boolean following;
    private SurfaceTexture made;

    @Implementation
    protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        ReflectionHelpers.setField(view, "mListener", listener);
        if (following) return;
        following = true;
        HostGLSurfaceView.follow(view, this::followView, () -> {
            if (made == null || view.getSurfaceTexture() != made) return;
            TextureView.SurfaceTextureListener surfaceListener = view.getSurfaceTextureListener();
            if (surfaceListener == null || surfaceListener.onSurfaceTextureDestroyed(made)) made.release();
            ReflectionHelpers.setField(view, "mSurface", null);
            made = null;
        });
    }

    private void followView() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (view.getSurfaceTexture() != null || !view.isAttachedToWindow() || width <= 0 || height <= 0) return;
        made = new SurfaceTexture(false);
        made.setDefaultBufferSize(width, height);
        view.setSurfaceTexture(made);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) listener.onSurfaceTextureAvailable(made, width, height);
    }
}
