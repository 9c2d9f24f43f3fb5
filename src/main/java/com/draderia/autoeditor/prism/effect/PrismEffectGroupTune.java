/*
 * Builds prism shader passes from the glPrismParams.plist asset and draws through the last one on
 * each frame. The constructor parses the plist and takes the "增强" key under its first entry. It
 * hands that value's first child to loadEffectGroups, which creates one PrismShaderEffect per
 * EffectGroup item and seeds its float uniforms. The effect field is left holding the last pass
 * created. applyEffect draws through that pass, and addFloatParam writes uniforms into it, so the
 * centerX, centerY, prismR and alpha values set by PrismFocusController all land there.
 */
package com.draderia.autoeditor.prism.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import java.nio.FloatBuffer;

import org.dallator.core.parse.MteDict;
import org.dallator.core.parse.MtePlistParser;
import org.dallator.library.opengl.effect.tune.EffectTextureTunePass;
import org.dallator.library.opengl.listener.TouchEvent;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.ScrawlGroup;

public class PrismEffectGroupTune extends ScrawlGroup {
    private PrismShaderEffect effect;

    public PrismEffectGroupTune(Context context) {
        super(context, 2, 5, 2);
        MtePlistParser parser = new MtePlistParser();
        AssetManager assetManager = context.getResources().getAssets();
        MteDict rootDict = parser.parse("glPrismParams.plist", assetManager);
        loadParams((MteDict) ((MteDict) rootDict.objectForIndex(0)).objectForKey("增强"));
    }

    private void loadParams(MteDict params) {
        MteDict effectGroup = (MteDict) params.objectForIndex(0);
        if (effectGroup != null) {
            loadEffectGroups(context, effectGroup);
        }
    }

    /**
     * A missing EffectGroup key leaves size at 0, so no pass is built. Null entries are skipped.
     */
    private void loadEffectGroups(Context context, MteDict groups) {
        MteDict effectGroups = (MteDict) groups.objectForKey("EffectGroup");
        int size = 0;
        if (effectGroups != null) {
            size = effectGroups.size();
        }
        for (int i = 0; i < size; i++) {
            MteDict effect = (MteDict) effectGroups.objectForIndex(i);
            if (effect == null) {
                continue;
            }
            // Each entry replaces this.effect, so with several entries only the last is reachable
            // through the field, though every pass is added as a child.
            this.effect = new PrismShaderEffect(context, effect.stringValueForKey("shader_v"),
                    effect.stringValueForKey("shader_f") );
            addChild(this.effect);
            MteDict floatList = (MteDict) effect.objectForKey("float");
            if (floatList != null) {
                for (int j = 0; j < floatList.size(); j++) {
                    MteDict fd = (MteDict) floatList.objectForIndex(j);
                    if (fd == null) {
                        continue;
                    }
                    // Each float entry gives an initial value and the uniform name it binds to. An
                    // entry named alpha seeds the value that applyEffect tests.
                    EffectTextureTunePass.FloatUniform floatUniform = new EffectTextureTunePass.FloatUniform(fd.floatValueForKey("floatValue"),fd.stringValueForKey("uniformName"));
                    this.effect.addFloatUniform(floatUniform,true);
                }
            }
        }
    }

    private int applyEffect(int inputTexture) {
        // When the "alpha" uniform is 0 the pass is skipped and the input texture is returned
        // unchanged.
        if (effect.getFloatUniform("alpha") != 0) {
            // The pass renders into target 0, and that target's texture becomes the returned
            // texture.
            bindTarget(0);
            effect.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
            inputTexture = textures[0];
        }
        return inputTexture;
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexCoords, FloatBuffer textureVertexs) {
        applyEffect(textureId);
        inputTexture = textureId;
        this.vertexCoords = vertexCoords;
        this.textureCoords = textureVertexs;
        // SHOW_ORI sends the stored input straight to the screen. Any other mode draws the first
        // texture instead.
        if (showMode == BaseTuneGroup.ShowMode.SHOW_ORI) {
            drawToScreen();
        } else {
            drawFirstTexture();
        }
    }

    @Override
    public void addTouchPoint(TouchEvent point, GLSurfaceView view) {

    }


    public void addFloatParam(EffectTextureTunePass.FloatUniform param, String name, int index) {
        // Only the uniform is used. It is added with false, whereas uniforms loaded from the plist
        // pass true.
        effect.addFloatUniform(param, false);
    }

}
