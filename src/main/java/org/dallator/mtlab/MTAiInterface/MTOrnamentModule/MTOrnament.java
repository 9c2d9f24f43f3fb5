/*
 * Holds one detected ornament's box, score and type; clone gives the copy its own RectF when bound
 * is set, while score and type are already copied by super.clone.
 */
package org.dallator.mtlab.MTAiInterface.MTOrnamentModule;

import android.graphics.RectF;

public class MTOrnament implements Cloneable {
    public RectF bound;
    public float score;
    public int type;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTOrnament ornament = (MTOrnament) super.clone();
        if (ornament != null){
            if (this.bound != null){
                ornament.bound = new RectF(this.bound);
                ornament.score = this.score;
                ornament.type = this.type;
            }
        }
        return ornament;
    }
}
