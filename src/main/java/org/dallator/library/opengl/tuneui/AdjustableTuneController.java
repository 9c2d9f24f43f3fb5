/*
 * Drives a fixed set of image adjustments by writing values into named passes of the effect tune
 * chain. Each setter wraps its value in a float uniform called alpha and sends it to the pass
 * named by its string, always with 0 as the last argument. Smart fill also picks a texture index,
 * and the shadow and highlight passes share one texture loaded on the render thread. The
 * constructor sets every adjustment to 0 once the chain exists.
 */
package org.dallator.library.opengl.tuneui;

import android.content.Context;
import android.graphics.Bitmap;

import org.dallator.core.parse.MteDict;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass;
import org.dallator.library.opengl.utils.TextureLoader;

/**
 * 可调参的控制类, 封装了EffectTuneChain的组合调参渲染
 */
public class AdjustableTuneController extends TuneRenderController {

    public AdjustableTuneController(Context context, MteDict dict, MTGLSurfaceView view) {
        this(context, dict, view, null);
    }

    public AdjustableTuneController(Context context, MteDict dict, MTGLSurfaceView view, BackgroundColor params) {
        super(context, dict, view, params);

        // Runs after super, so tuneGroup has already been made by createTuneGroup. Smart fill 0
        // sets alpha 0 and selects texture index 0.
        setSmartFill(0);
        setBrightness(0.0f);
        setContrast(0.0f);
        setSaturation(0.0f);
        setShadow(0.0f);
        setColorTemp(0.0f);
        setSharpen(0.0f);
        setHighlight(0.0f);
        setSepia(0.0f);
        setVignette(0.0f);
    }

    /**
     * 调整亮度
     *
     * @param brightness 亮度值
     */
    public void setBrightness(float brightness) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(brightness, "alpha"), "亮度", 0);
    }

    /**
     * 调整色温
     *
     * @param temperature 色温值
     */
    public void setColorTemp(float temperature) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(temperature, "alpha"), "色温", 0);
    }

    /**
     * 设置智能补光档位, 限制在0～3之间, 0为关闭
     */
    public void setSmartFill(int value) {
        // Clamps to 0..3, so 5 becomes 3 and -1 becomes 0. Level 0 sets alpha 0 with index 0.
        // Levels 1..3 set alpha 1 and index level minus 1, so level 3 selects index 2.
        value = Math.max(0, Math.min(value, 3));

        if (value == 0) {
            tuneGroup.setTextureIndices(new int[]{value}, "智能补光", 0);
            tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(0, "alpha"), "智能补光", 0);
        } else {
            tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(1f, "alpha"), "智能补光", 0);
            tuneGroup.setTextureIndices(new int[]{value - 1}, "智能补光", 0);
        }
    }

    /**
     * 在渲染线程把图片加载为纹理, 供暗部改善和高光调节使用
     *
     * @param image 输入的图片
     */
    public void applyShadowHighlight(final Bitmap image) {
        // Texture loading is queued to the end of a draw so its GL calls run on the render thread.
        // This method neither waits for it nor requests a render.
        view.getGLRenderer().queueOnDrawEnd(new Runnable() {
            @Override
            public void run() {
                int texture = TextureLoader.loadTexture(image, true);

                // The same texture id is bound as mt_tempData3 to both the shadow and the
                // highlight pass.
                tuneGroup.setTexture(new EffectTextureTunePass.TextureInput(texture, "mt_tempData3"), "暗部改善", 0);
                tuneGroup.setTexture(new EffectTextureTunePass.TextureInput(texture, "mt_tempData3"), "高光调节", 0);
            }
        });
    }

    /**
     * 调整对比度
     *
     * @param contrast 对比度
     */
    public void setContrast(float contrast) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(contrast, "alpha"), "对比度", 0);
    }

    /**
     * 调整暗角, 实际强度为传入值的0.7倍
     *
     * @param amount 暗角
     */
    public void setVignette(float amount) {
        // The amount is scaled before use: 1.0 becomes 0.7 and 0.5 becomes 0.35.
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(amount * 0.7f, "alpha"), "暗角", 0);
    }

    /**
     * 调整褪色
     *
     * @param amount 褪色
     */
    public void setSepia(float amount) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(amount, "alpha"), "褪色", 0);
    }

    /**
     * 调整高光
     *
     * @param amount 高光
     */
    public void setHighlight(float amount) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(amount, "alpha"), "高光调节", 0);
    }

    /**
     * 饱和度
     *
     * @param amount 饱和度
     */
    public void setSaturation(float amount) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(amount, "alpha"), "饱和度", 0);
    }

    /**
     * 设置阴影
     *
     * @param amount 阴影
     */
    public void setShadow(float amount) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(amount, "alpha"), "暗部改善", 0);
    }

    /**
     * 锐化
     *
     * @param sharpen 锐化
     */
    public void setSharpen(float sharpen) {
        tuneGroup.setFloatUniform(new EffectTextureTunePass.FloatUniform(sharpen, "alpha"), "锐化", 0);
    }
}
