package com.draderia.autoeditor.edit.tools.background.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.draderia.library.common.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.libmagicbackground.MTMagicBackGroundFilter;
import org.dallator.library.opengl.tune.e_2;

public class BackgroundTuneGroup extends e_2 {

    private static final String TAG = "BackgroundGLTune";

    private MTMagicBackGroundFilter magicFilter;

    private boolean showOriginal;

    private static final int MODE_COUNT = 2;

    protected static final int MODE_DEFAULT = 1;

    public BackgroundTuneGroup(Context context) {
        // MODE_COUNT is passed to the base class.
        super(context, MODE_COUNT);
        magicFilter = new MTMagicBackGroundFilter();
    }

    private void drawInput() {
        c(0);
        G.a(F, x_2, y, true);
    }


    /**
     * Both z_2 and A are swapped together so their entries stay paired by index.
     */
    private void swapBuffers() {
        int temp = z_2[0];
        z_2[0] = z_2[1];
        z_2[1] = temp;

        temp = A[0];
        A[0] = A[1];
        A[1] = temp;
    }

    /**
     * Returns null when either dimension is 0. The buffer needs 4 bytes per pixel, so 100x50 needs
     * 20000 bytes.
     */
    private Bitmap readBitmap(int fbo) {
        if (j == 0 || k == 0) {
            return null;
        }
        int width = j * k * 4;
        ByteBuffer rgbaMask = ByteBuffer.allocateDirect(width);
        rgbaMask.order(ByteOrder.LITTLE_ENDIAN);
        rgbaMask.rewind();
        rgbaMask.position(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, z_2[fbo]);
        GLES20.glReadPixels(0, 0, j, k, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                rgbaMask);
        Bitmap bitmap = Bitmap.createBitmap(j, k, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(rgbaMask);
        rgbaMask.position(0);

        return bitmap;
    }

    public String getDescribe() {
        return magicFilter.getDescribeOfSelectFilter();
    }

    public void recoverPosition() {
        b(new Runnable() {
            @Override
            public void run() {
                magicFilter.recoveryBackPostion();
            }
        });
    }

    public void setTouchArea(int viewWidth, int viewHeight, Rect rect) {
        magicFilter.setTouchViewSize(viewWidth, viewHeight);
        // Argument order is left, right, top, bottom, not Rect's left, top, right, bottom.
        magicFilter.setTouchRect(rect.left, rect.right, rect.top, rect.bottom);
    }

    @Override
    public void a(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.a(textureId, vertexBuffer, textureBuffer);
        // With showOriginal set, only w() runs and the filter is skipped for this frame.
        if (showOriginal) {
            w();
            return;
        }
        q();
        drawInput();
        int last = magicFilter.render(z_2[0], z_2[1], A[0], A[1],
                j, k);
        // The filter renders ping-pong; keep the result in the first slot
        if (last == A[1]) {
            swapBuffers();
        }
        B();
    }

    public void queueTask(Runnable runnable) {
        b(runnable);
    }

    public void deletePeople(String filterId) {
        b(() -> {
            boolean isSuccess = magicFilter.deleteObjectWithDescribe(filterId);
            Logger.logWarning(TAG, "deletePeople filterId is :" + filterId + ", isSuccess :" + isSuccess);
        });
    }

    public void changeMaskEdge(final String filterId, final float value, final Runnable runnable) {
        b(() -> {
            // Positive values drive edge and blend, negative values drive brightness
            int blend = (int)((value > 0 ? value : 0) * 50);
            // For example, 0.5 gives blend 25, edge 5 and brightness 0, while -0.5 gives only
            // brightness 5. The int cast truncates toward zero.
            int edge = (int)((value > 0 ? value : 0) * 10);
            int brigntness = (int)((value < 0 ? value : 0) * -10);
            magicFilter.changeMaskEdgeParam(filterId, edge, brigntness, blend);

            // Runs inside the same queued task, after the new edge params are applied.
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    public void setPeopleColor(final String filterId, final int r, final int g, final int b, final int colorType) {
        b(() -> {
            // Any non-zero colorType selects render model 1.
            int model = colorType == 0 ? 0 : 1;
            magicFilter.setRenderModel(model);
            magicFilter.setPeopleColor(filterId, r, g, b, colorType);
        });
    }

    /**
     * With recycle true, both bitmaps are recycled right after the filter receives them.
     */
    public void addObject(String filterTypeId, Bitmap backgroundImage, Bitmap maskBitmap,
            boolean orderByY, boolean recycle) {
        b(() -> {
            magicFilter.addObject(filterTypeId, backgroundImage, maskBitmap, orderByY);
            if (recycle) {
                backgroundImage.recycle();
                maskBitmap.recycle();
            }
        });
    }

    @Override
    public void a(NativeBitmap outBitmap) {
        // A null target is ignored. One int per RGBA pixel is read, h_4 by i pixels in total.
        if (outBitmap == null) {
            return;
        }
        A();
        IntBuffer buf = IntBuffer.allocate(h_4 * i);
        GLES20.glReadPixels(0, 0, h_4, i, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        A();
        outBitmap.setPixels(buf.array(), h_4, i, 0);
    }

    public void setShowOriginal(boolean showOriginal) {
        // Only stored here; it takes effect on the next a(...) draw.
        this.showOriginal = showOriginal;
    }

    /**
     * Called directly, not through b(), so it runs on the caller's thread.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return magicFilter.onTouchEvent(event);
    }

    public float getRotationRadian(String filterId) {
        return magicFilter.getRotationRadian(filterId);
    }

    public void addBackground(Bitmap backgroundImage, boolean recycle, boolean withAgeRatio) {
        b(() -> {
            magicFilter.addBackGroundData(backgroundImage, withAgeRatio);
            if (recycle) {
                backgroundImage.recycle();
            }
        });
    }

    public void replaceObject(String filterTypeId, Bitmap bitmap, Bitmap mask, boolean recycle) {
        b(() -> {
            magicFilter.replaceObject(filterTypeId, bitmap, mask);
            if (recycle) {
                bitmap.recycle();
                mask.recycle();
            }
        });
    }

    public void setFilterHidden(String filterId, boolean hidden) {
        b(() -> magicFilter.setFilterHiden(filterId, hidden));
    }

    public void setFilterIntensity(final String filterTypeId, final float value) {
        b(() -> magicFilter.addUniform(filterTypeId, "filterIntensity",
                value));
    }

    public void setBrightnessAlpha(String filterTypeId, float value) {
        b(() -> magicFilter.setBrightnessAlpha(filterTypeId, value));
    }

    public void setShadowIntensity(String filterId,  float value) {
        b(() -> magicFilter.addUniform(filterId, "shadowIntensity", value));
    }

    public void setBlurSize(int blurSize) {
        // blurSize is divided by 10, so 25 becomes 2.5f.
        b(() -> magicFilter.setBackgroundBlurSize(blurSize / 10f));
    }

    @Override
    protected void k() {
        // Filter GL resources are released after super.k().
        super.k();
        magicFilter.onGLResourceRelease();
    }

    @Override
    protected void m() {
        // Filter GL resources are created after super.m() completes.
        super.m();
        magicFilter.onGLResourceInit();
    }
}
