package com.draderia.autoeditor.prism.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import java.nio.FloatBuffer;

import org.dallator.core.parse.MteDict;
import org.dallator.core.parse.MtePlistParser;
import org.dallator.library.opengl.effect.tune.a_2;
import org.dallator.library.opengl.listener.d_2;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.c0;

/**
 * Tune built from the "增强" section of glPrismParams.plist. Only the last effect parsed is kept in
 * the field.
 */
public class PrismEffectGroupTune extends c0 {
    private PrismShaderEffect effect;

    public PrismEffectGroupTune(Context context) {
        super(context, 2, 5, 2);
        MtePlistParser parser = new MtePlistParser();
        AssetManager assetManager = context.getResources().getAssets();
        MteDict rootDict = parser.parse("glPrismParams.plist", assetManager);
        // The plist must hold a first root entry with a "增强" key; otherwise loadParams
        // dereferences null.
        loadParams((MteDict) ((MteDict) rootDict.objectForIndex(0)).objectForKey("增强"));
    }

    private void loadParams(MteDict params) {
        MteDict effectGroup = (MteDict) params.objectForIndex(0);
        if (effectGroup != null) {
            loadEffectGroups(a, effectGroup);
        }
    }

    private void loadEffectGroups(Context context, MteDict groups) {
        MteDict effectGroups = (MteDict) groups.objectForKey("EffectGroup");
        // A missing EffectGroup leaves size at 0, so no effect is created.
        int size = 0;
        if (effectGroups != null) {
            size = effectGroups.size();
        }
        for (int i = 0; i < size; i++) {
            MteDict effect = (MteDict) effectGroups.objectForIndex(i);
            if (effect == null) {
                continue;
            }
            // Each entry replaces the field, so after the loop it refers to the last effect.
            this.effect = new PrismShaderEffect(context, effect.stringValueForKey("shader_v"),
                    effect.stringValueForKey("shader_f") );
            a(this.effect);
            MteDict floatList = (MteDict) effect.objectForKey("float");
            if (floatList != null) {
                for (int j = 0; j < floatList.size(); j++) {
                    MteDict fd = (MteDict) floatList.objectForIndex(j);
                    if (fd == null) {
                        continue;
                    }
                    // Each float entry pairs a uniform name with its starting value.
                    a_2.c_2 floatUniform = new a_2.c_2(fd.floatValueForKey("floatValue"),fd.stringValueForKey("uniformName"));
                    this.effect.a(floatUniform,true);
                }
            }
        }
    }

    private int applyEffect(int inputTexture) {
        // When effect.a("alpha") is 0 the pass is skipped and the input texture is returned
        // unchanged.
        if (effect.a("alpha") != 0) {
            c(0);
            effect.a(inputTexture, x_2, y, true);
            inputTexture = A[0];
        }
        return inputTexture;
    }

    @Override
    public void a(int textureId, FloatBuffer vertexCoords, FloatBuffer textureVertexs) {
        applyEffect(textureId);
        F = textureId;
        this.v = vertexCoords;
        this.w = textureVertexs;
        if (t_2 == BaseTuneGroup.ShowMode.SHOW_ORI) {
            w();
        } else {
            y();
        }
    }

    @Override
    public void a(d_2 point, GLSurfaceView view) {

    }


    /**
     * Hands the uniform to the last loaded effect with false, unlike the true used while loading.
     */
    public void addFloatParam(a_2.c_2 param, String name, int index) {
        effect.a(param, false);
    }

}
