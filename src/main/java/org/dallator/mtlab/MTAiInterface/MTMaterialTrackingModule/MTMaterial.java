/*
 * Holds one tracked object's frame count, score, bounding rectangle and loss flag; clone copies
 * the rectangle into a new RectF, so edits to the copy's bounds leave the source unchanged.
 */
package org.dallator.mtlab.MTAiInterface.MTMaterialTrackingModule;

import android.graphics.RectF;

public class MTMaterial implements Cloneable{
    public int frames = 0;
    /**
     * Starts at -1 until a score is assigned.
     */
    public float score = -1.0f;
    public RectF objectBounding;
    public boolean loss = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTMaterial material = (MTMaterial) super.clone();
        if (material != null){
            material.objectBounding = new RectF(this.objectBounding);
        }
        return material;
    }
}
