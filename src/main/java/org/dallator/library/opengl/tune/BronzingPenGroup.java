/*
 * A paint tool that builds stroke coverage in framebuffer 2, recolors the stroke area with
 * BlendStyleFilter into target 1, and mixes the result into target 0 through ChannelMix. drawFrame
 * runs the blend pass unless erasing, then the base frame, then queued draw tasks and the show
 * mode once textures[1] exists. drawScrawlLayer adds a stroke to framebuffer 2 with drawMask,
 * copies it into the current framebuffer, and remixes target 0. Stroke indices from uploadIndices
 * go to both the mask and the blend filter, and each filter drops them after one draw.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.FloatBuffer;

import org.dallator.library.opengl.utils.TextureLoader;

/**
 * Fragment shader outputs red = opacity * mask. When not erasing, it outputs 0 where existing
 * coverage is above 0.8 or already at least the mask, so strokes do not pile up. Example: opacity
 * 0.6 and mask 0.5 give 0.3 when coverage is 0.3, and 0 when coverage is 0.6.
 */
public class BronzingPenGroup extends AbsBaseScrawlGroup
{
    /**
     * Vertex shader source code
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;" +
                    "attribute vec2 texcoord;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "varying vec2 v_texcoordInput;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    v_texcoordInput = (position.xy + 1.0) / 2.0;\n" +
                    "    v_texcoord = texcoord;\n" +
                    "}";
    /**
     * Fragment shader source code
     */
    public static final String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying vec2 v_texcoord;\n" +
            "varying vec2 v_texcoordInput;\n" +
            "uniform sampler2D texture;\n" +
            "uniform sampler2D maskTexture;\n" +
            "uniform highp float opacity;\n" +
            "uniform int isEraser;\n" +
            "void main()\n" +
            "{\n" +
            "     float inputColor = texture2D(texture, v_texcoordInput).r;\n" +
            "     float mask = texture2D(maskTexture, v_texcoord).r;\n" +
            "     float result = opacity * mask;\n" +
            "     if(isEraser==1){\n" +
            "       result = opacity * mask;\n" +
            "     } else if(inputColor>0.8 || inputColor>=mask){\n" +
            "       result = 0.0;\n" +
            "     }\n" +
            "     gl_FragColor = vec4(result, 0.0, 0.0, 1.0);\n" +
            "}";

    protected static final float OPACITY_SCALE = 0.6f;
    /**
     * Framebuffer index used as the stroke accumulation target in drawMask, and cleared when there
     * is nothing to scrawl.
     */
    protected static final int OUTPUT_FBO = 2;
    private static final int FBO_COUNT = 6;
    protected static final int PASS_COUNT = 3;
    protected ScrawlMaskTune maskFilter;
    protected ChannelMix penFilter;
    private int strength = 1;
    /**
     * Holds the scaled value written by updateSizeAsync and passed to penFilter as the mix
     * opacity.
     */
    private float opacity = 0.0f;
    private BlendStyleFilter blendFilter;
    private int styleIndex = 0;
    /**
     * Makes framebuffer 3 get a single clear with clearFilter before the first stroke is drawn
     * into it.
     */
    private boolean firstFrame = true;
    private ClearColorFilter clearFilter;

    public BronzingPenGroup(Context context)
    {
        super(context, OUTPUT_FBO, FBO_COUNT, PASS_COUNT);
        clearFilter = new ClearColorFilter(context);
        addChild(clearFilter);

        blendFilter = new BlendStyleFilter(context);
        addChild(blendFilter);

        penFilter = new ChannelMix(context);
        addChild(penFilter);
        maskFilter = new ScrawlMaskTune(context, VERTEX_SHADER, FRAGMENT_SHADER);
        addChild(maskFilter);
        initBlurRenderer();
    }

    @Override
    protected void onDrawScrawl()
    {
        // With no previous framebuffer, only the accumulation target 2 is cleared.
        clearFbos(new int[]{OUTPUT_FBO});
    }

    @Override
    protected void drawScrawlLayer()
    {
        int fboIndex = fboStack.getCurrentFboIndex();
        if(isValidTarget(fboIndex)){

            // One-time clear of framebuffer 3, done before the first mask pass touches it.
            if(firstFrame&&fboIndex==3){
                firstFrame = false;
                bindTarget(fboIndex);
                clearFilter.draw(quadVertices,flippedTexCoords);
            }

            drawMask(fboIndex);
            drawFboTexture(fboIndex);
        }
        // Runs whether or not the current index is a valid target.
        drawBlurOrOriginal();
    }

    @Override
    public void setScrawlSize(final float s)
    {
        queueDrawTask(new Runnable()
        {
            @Override
            public void run()
            {
                // Deferred through queueDrawTask. Target 0 is remixed only when the opacity
                // actually changed and the current index is a valid target.
                if(updateSizeAsync(s)){
                    if (penFilter != null)
                    {
                        int index = fboStack.getCurrentFboIndex();
                        if (!isValidTarget(index))
                        {
                            return;
                        }
                        drawFboTexture(index);
                    }
                }
            }
        });
    }

    @Override
    public void onFloatIntChanged(float opacity,int strength)
    {
        // The float goes through updateSizeAsync, so it is stored scaled by 0.6.
        updateSizeAsync(opacity);
        setStrength(strength);
    }

    @Override
    public void drawFrame(int index, FloatBuffer vb,FloatBuffer tb)
    {
        // The blend pass is skipped while erasing, and when the show mode does not display the
        // scrawl.
        if (scrawlMode != ScrawlMode.ERASER)
        {
            if (showMode == ShowMode.SHOW_SCRAWL || showMode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL)
            {
                drawBlend(index);
            }
        }
        super.drawFrame(index,vb,tb);

        // Until textures[1] exists, queued draw tasks are not run here and the frame goes straight
        // to the screen.
        if (textures[1] != 0)
        {
            runDrawTasks();
            drawByShowMode();
        }else  {
            drawToScreen();
        }
    }

    @Override
    public void loadCoverTexture(final Context context)
    {
        queueInitTask(new Runnable()
        {
            @Override
            public void run()
            {
                // The previous cover texture is freed first; if loading throws, the id keeps
                // whatever deleteTexture returned.
                coverTextureId = TextureLoader.deleteTexture(coverTextureId);

                try
                {
                    coverTextureId = TextureLoader.loadTexture("openglimagelib_texture/bronzingpen", context.getAssets());
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setScrawlMode(ScrawlMode mode)
    {
        scrawlMode = mode;
        // Passes the stored opacity and strength back in. Both checks then see equal values and
        // change nothing, so only the mode is updated.
        onFloatIntChanged(opacity,strength);
    }

    @Override
    public void switchFbo(final boolean clearTarget)
    {
        // Both indices are read now, before queuing, so the task uses the stack state at call
        // time.
        final int targetIndex = fboStack.getNextFboIndex();
        final int prevIndex = fboStack.getCurrentFboIndex();
        queueDrawTask(new Runnable()
        {
            @Override
            public void run()
            {
                if (-1 == prevIndex)
                {
                    // no scrawl
                    onDrawScrawl();
                    return;
                }
                if (clearTarget)
                {
                    // clear target fbo texture
                    clearFbos(new int[]{targetIndex});
                } else
                {
                    // Copies the previous framebuffer into both the new target and framebuffer 2,
                    // so accumulation continues from the last state.
                    bindTarget(targetIndex);
                    textureTune.drawWithFlag(textures[prevIndex], quadVertices, flippedTexCoords,true);

                    bindTarget(OUTPUT_FBO);
                    textureTune.drawWithFlag(textures[prevIndex], quadVertices, flippedTexCoords,true);
                }
            }
        });
    }

    @Override
    protected void uploadIndices(short[] indices)
    {
        maskFilter.setIndices(indices);
        blendFilter.setIndices(indices);
    }

    @Override
    public void onTexCoordsSet(float[] coords)
    {
        if(blendFilter!=null&&coords!=null){
            blendFilter.setColor(coords);
        }
    }

    @Override
    public void setExtraCount(int extraCount) {
        // Reserves one more than the requested count.
        this.extraTextureCount = extraCount + 1;
    }
    /**
     * Stores s * 0.6 and returns true when the stored value differs from the raw argument, e.g.
     * stored 0 and s = 1 store 0.6. The comparison is against the unscaled s.
     */
    public boolean updateSizeAsync(float s)
    {
        if(opacity!=s){
            opacity = s*OPACITY_SCALE;
            return true;
        }else {
            return false;
        }

    }
    @Override
    protected void drawFboTexture(int fboIndex)
    {
        if (!isValidTarget(fboIndex))
        {
            return;
        }
        // Mixes the input, textures[1] and the given framebuffer into target 0 at the current
        // opacity.
        bindTarget(0);
        penFilter.setTextures(inputTexture, textures[1], textures[fboIndex], opacity,
                quadVertices, flippedTexCoords);
    }

    @Override
    public void onFboChanged(final int style)
    {
        queueInitTask(new Runnable()
        {
            @Override
            public void run()
            {
                if (blendFilter == null )
                {
                    return;
                }

                // The texture is reloaded only when the style changes; style 1 and any unknown
                // value fall back to PSNormal.png.
                if(styleIndex != style){
                    styleIndex = style;
                    String path;
                    switch (styleIndex){
                        case 2:
                            path = "style/"+"PSScreen.png";
                            break;
                        case 3:
                            path = "style/"+"PSMultiple.png";
                            break;
                        case 4:
                            path = "style/"+"PSOverlay.png";
                            break;
                        case 1:
                        default:
                            path = "style/"+"PSNormal.png";
                            break;
                    }

                    blendFilter.loadBlendStyle(path);
                }
            }
        });
    }

    protected void drawMask(int index)
    {
        if (!maskFilter.hasIndices())
        {
            return;
        }
        boolean isEraser = false;
        // In eraser mode, reverse subtraction with ONE, ONE blending computes destination minus
        // source, so the stroke lowers coverage in framebuffer 2. Otherwise the stroke adds to it.
        if (scrawlMode == ScrawlMode.ERASER)
        {
            isEraser = true;
            GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        }else{
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }
        bindTarget(OUTPUT_FBO);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        if (mainVertexBuffer != null && mainTexCoordBuffer != null)
        {

            maskFilter.drawWithMask(textures[index], coverTextureId,
                    isEraser, mainVertexBuffer, mainTexCoordBuffer);
            // The indices are cleared right after drawing, so each uploaded batch is drawn only
            // once.
            maskFilter.clearIndices();
        }
        // ONE, ZERO makes later passes overwrite instead of blend.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        // restore
        if (scrawlMode == ScrawlMode.ERASER)
        {
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        }

        // Copies the updated accumulation in framebuffer 2 back into the current framebuffer.
        bindTarget(index);
        textureTune.drawWithFlag(textures[2], quadVertices, flippedTexCoords,true);
    }

    protected void drawBlend(int index){
        if(!blendFilter.hasIndices()){
            return;
        }

        // Target 1 receives the recolored stroke area.
        bindTarget(1);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (mainVertexBuffer != null && mainTexCoordBuffer != null){
            blendFilter.drawWithTextures(index,coverTextureId,mainVertexBuffer,mainTexCoordBuffer);
            blendFilter.releaseIndices();
        }

        // Standard alpha blending stays set after the pass.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Mask opacity becomes 0.2 / s, e.g. s = 2 gives 0.1. Values are updated only when s changes
     * and the mask filter exists.
     */
    public boolean setStrength(int s){
        if(maskFilter!=null&&strength!=s){
            strength = s;
            maskFilter.setOpacity(0.2f/s);
            return true;
        }else {
            return false;
        }
    }
}
