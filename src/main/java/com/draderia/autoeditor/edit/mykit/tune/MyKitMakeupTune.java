/*
 * Renders makeup only, running one ArEffectRenderer pass for each face on top of the source image
 * and alternating between two framebuffer and texture pairs. The view supplies the renderer and
 * face count once through setRendererAndCount. The makeup setters queue draw tasks that run at the
 * start of the next drawFrame, and each task does nothing while the renderer is null. Before the
 * passes, the source image is drawn into slot 0, and a swap after each pass that writes to slot 1
 * keeps the latest output there.
 */
package com.draderia.autoeditor.edit.mykit.tune;

import android.content.Context;
import android.opengl.GLES10;

import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * 纯美妆渲染：逐个人脸调用 ArEffectRenderer，两个 FBO 交替（乒乓）输出。
 */
public class MyKitMakeupTune extends ShowModeTuneGroup {

    private ArEffectRenderer renderer;
    private MTFaceResult faceResult;
    /**
     * Number of per-face passes per frame; 0 leaves just the source image.
     */
    private int faceCount;

    public MyKitMakeupTune(Context context) {
        super(context, 2);
    }

    /**
     * Until this is called, drawFrame draws only the source, and every queued task finds a null
     * renderer and does nothing.
     */
    public void setRendererAndCount(int n, ArEffectRenderer renderer) {
        this.faceCount = n;
        this.renderer = renderer;
    }

    @Override
    public void drawFrame(int cameraOESTexture, FloatBuffer cubeBuffer, FloatBuffer textureCoordinateBuffer) {
        super.drawFrame(cameraOESTexture, cubeBuffer, textureCoordinateBuffer);
        runDrawTasks();
        prepareFrame();

        if (renderer != null) {
            // The face result is the one stored by setMakeupMap and is null until that has been
            // called.
            renderer.onFaceResult(faceResult);
            // Each face reads the previous face's output; for example, with 3 faces and each pass
            // writing to slot 1, three swaps leave face 2's result in slot 0.
            for (int i = 0; i < faceCount; i++) {
                renderer.reloadMakeupForFace(i);
                int dstTex = renderer.processFrame(
                        framebuffers[0], framebuffers[1],
                        textures[0], textures[1],
                        imageWidth, imageHeight);
                if (dstTex == textures[1]) {
                    swapTextures();
                }
            }
        }
        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1f);
        createFramebuffers();
    }

    public void setMakeupMap(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        // Stored on the caller's thread at once, while the parameters are only passed to the
        // renderer when the queued task runs.
        this.faceResult = faceResult;
        queueDrawTask(() -> {
            if (renderer != null) {
                renderer.setMakeupParams(makeupMap, faceResult);
            }
        });
    }

    public void setFaceImage(MTFaceResult faceResult, NativeBitmap image, int width, int height) {
        // A null or recycled image is dropped before any task is queued.
        if (image == null || image.isRecycled()) {
            return;
        }
        queueDrawTask(() -> {
            if (renderer != null) {
                renderer.pushFrameImage(image.getImage(), faceResult, width, height);
            }
        });
    }

    public void setMakeupParams(int faceIndex, int type, HashMap<Integer, MakeupParam> params) {
        queueDrawTask(() -> {
            if (renderer != null) {
                renderer.applyMakeupToFace(faceIndex, type, params);
            }
        });
    }

    /**
     * Unlike setMakeupParams, which changes one type on one face, this applies the whole map to
     * every face in faceResult.
     */
    public void applyMakeupMap(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        queueDrawTask(() -> {
            if (renderer != null) {
                renderer.applyMakeupToAllFaces(makeupMap, faceResult);
            }
        });
    }

    private void prepareFrame() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
        // Leaves no framebuffer bound before the renderer's per-face passes run.
        unbindFramebuffer();
    }

    private void swapTextures() {
        int t = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = t;
        t = textures[0];
        textures[0] = textures[1];
        textures[1] = t;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            // The legacy calls only happen once a renderer has been set; onLegacyStart here is the
            // counterpart of onLegacyStop in initProgram.
            renderer.onLegacyStart();
        }
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        if (renderer != null) {
            renderer.onLegacyStop();
        }
    }
}
