/*
 * Builds the fixed list of ten glitter presets in display order. A preset's index in this list is
 * what the fragment saves as its selected position and reports as glitter_id, so reordering
 * entries changes both. Each call makes new beans, so alpha edits on one list do not carry into
 * another.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

import com.elrovan.core.DrawableRes;

import java.util.ArrayList;

public class GlitterDataModel {
    public static ArrayList<GlitterBean> createGlitterList(){
        ArrayList<GlitterBean> beans = new ArrayList<>();
        // A new array is assigned before each preset because GlitterBean keeps the array
        // reference; reusing one array would make every preset share the last colour written into
        // it.
        float[] colors = new float[]{190f,190f,190f};
        int resId = DrawableRes.eF;
        GlitterBean silver = new GlitterBean("Silver",colors,1f,resId);
        beans.add(silver);
        colors = new float[]{255f,220f,152f};
        resId = DrawableRes.ez;
        GlitterBean gold = new GlitterBean("Gold",colors,1f,resId);
        beans.add(gold);
        colors = new float[]{255f,220f,187f};
        resId = DrawableRes.eE;
        // Scale 0.8 tones the preset down: at seek bar 100 its opacity is 0.8 × 1.0 = 0.8, against
        // 1.0 for the full-scale entries.
        GlitterBean softerGold = new GlitterBean("SofterGold",colors,0.8f,resId);
        beans.add(softerGold);
        colors = new float[]{191f,0f,0f};
        resId =DrawableRes.eD;
        GlitterBean pumpkin = new GlitterBean("Pumpkin",colors,0.8f,resId);
        beans.add(pumpkin);
        colors = new float[]{255f,162f,177f};
        resId = DrawableRes.eC;
        GlitterBean peachy = new GlitterBean("Peachy",colors,0.8f,resId);
        beans.add(peachy);
        colors = new float[]{255f,208f,220f};
        resId = DrawableRes.eB;
        GlitterBean icePink = new GlitterBean("IcePink",colors,0.8f,resId);
        beans.add(icePink);
        colors = new float[]{166f,132f,255f};
        resId = DrawableRes.eG;
        GlitterBean purple = new GlitterBean("purple",colors,0.8f,resId);
        beans.add(purple);
        colors = new float[]{130f,201f,254f};
        resId = DrawableRes.eA;
        GlitterBean iceBlue = new GlitterBean("IceBlue",colors,1f,resId);
        beans.add(iceBlue);
        colors = new float[]{49f,198f,223f};
        resId = DrawableRes.ey;
        GlitterBean greenBlue = new GlitterBean("GreenBlue",colors,0.8f,resId);
        beans.add(greenBlue);
        colors = new float[]{230f,230f,230f};
        resId = DrawableRes.eH;
        GlitterBean white = new GlitterBean("White",colors,1f,resId);
        beans.add(white);

        return beans;
    }
}
