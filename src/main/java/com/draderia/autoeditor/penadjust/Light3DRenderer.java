/*
 * Renders relit output through a native Light3DProcessor, doing all GL and processor work in
 * queued tasks. The constructor queues drawing the input texture into target 1, setFaceModel
 * queues a one-time processor setup, and updateLight queues light changes, which drawFrame runs
 * after the base draw. The volatile released flag stops tasks that run after onDestroy from
 * touching the processor.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;

import java.nio.FloatBuffer;

import org.dallator.core.JNIConfig;
import org.dallator.core.processor.Light3DProcessor;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;
import com.draderia.library.common.util.FileHelper;

public class Light3DRenderer extends ShowModeTuneGroup {
    /**
     * Null until setFaceModel completes every setup step; light updates are skipped while it is
     * null.
     */
    private Light3DProcessor processor = null;
    private volatile boolean released = false;

    public Light3DRenderer(Context context) {
        this(context, 2);
    }

    public Light3DRenderer(Context context, int currentMode) {
        super(context, currentMode);
        initScene();
    }

    private void initScene() {
        queueInitTask(() -> {
            bindTarget(1);
            this.textureTune.drawWithFlag(this.inputTexture, this.quadVertices, this.flippedTexCoords, true);
            unbindFramebuffer();
        });
    }

    public void updateLight(float lightX, float lightY, float azimuth) {
        queueDrawTask(() -> {
            if (!this.released && this.processor != null) {
                this.processor.light3dChangeLightPos(lightX, lightY);
                this.processor.light3dChangeMixParam(azimuth);
                this.processor.light3dDrawLight();
            }
        });

    }

    @Override
    public void drawFrame(int inputTexture, FloatBuffer vextexBuff, FloatBuffer textureBuff) {
        super.drawFrame(inputTexture, vextexBuff, textureBuff);
        runDrawTasks();
        createFramebuffers();
    }

    public void setFaceModel(NativeBitmap bitmap, FaceData faceData, int type) {
        queueDrawTask(() -> {
            boolean result;
            NativeBitmap inputBitmap = bitmap;
            // Setup runs only once; later calls do nothing while a processor exists.
            if(!this.released && processor == null){
                String modelPath = Light3DFiles.getModelDir() + "MTLight3D";
                if (!FileHelper.fileExists(modelPath)) {
                    return;
                } else if (inputBitmap == null || inputBitmap.isRecycled()) {
                    return;
                }
                // The body mask is computed on a copy reduced to 300px, keeping the aspect ratio
                int width = inputBitmap.getWidth();
                int height = inputBitmap.getHeight();
                // Width takes priority: 1200x800 becomes 300x200 and 800x1200 becomes 300x450;
                // only a bitmap at most 300 wide but taller than 300, such as 200x600, is fitted
                // by height, to 100x300.
                if (width > 300) {
                    inputBitmap = inputBitmap.scale(300, (int) (300 * inputBitmap.getHeight() * 1.0f / inputBitmap.getWidth()));
                } else if (height > 300) {
                    inputBitmap = inputBitmap.scale((int) (300 * inputBitmap.getWidth() * 1.0f / inputBitmap.getHeight()), 300);
                }

                JNIConfig.instance().ndkInit(this.context, this.context.getCacheDir().getAbsolutePath());
                this.processor = Light3DProcessor.instance();
                result = this.processor.light3dInit();
                // Each step runs only if the previous one returned true, so result ends false at
                // the first step that fails.
                if (result) {
                    result = this.processor.light3dSetPath(modelPath, "relight_shaders");
                    if (result) {
                        Bitmap mask = ImageSegmentExecutor.getBodyMask(inputBitmap, false, 0);
                        result = this.processor.light3dSetBodyMask(mask);
                        // The mask is recycled right after light3dSetBodyMask returns, whatever
                        // its result.
                        if (mask != null) {
                            mask.recycle();
                        }
                        if (result) {
                            result = this.processor.light3dSetPicture(this.textures[1], this.textures[0],
                                    this.imageWidth, this.imageHeight, faceData.nativeInstance(), type);
                        }
                    }
                }

                // Only the scaled copy is recycled; the caller's bitmap is left alone.
                if (inputBitmap != bitmap) {
                    inputBitmap.recycle();
                }

                // On any failure the processor is released and cleared, so a later setFaceModel
                // call retries the whole setup.
                if (!result) {
                    this.processor.light3dRelease();
                    this.processor = null;
                    return;
                }

                this.processor.light3dChangeNumber(0.6f, 0.7f, 0.55f);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.released = true;
        if (this.processor != null) {
            this.processor.light3dRelease();
            this.processor = null;
        }
    }

    @Override
    protected void drawFirstTexture() {
        // Unbinds any framebuffer left bound by earlier draws before the base class draws the
        // first texture.
        unbindFramebuffer();
        super.drawFirstTexture();
    }
}
