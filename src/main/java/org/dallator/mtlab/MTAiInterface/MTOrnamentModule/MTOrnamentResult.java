/*
 * Groups the ornaments detected in one frame with the frame size, orientation, normalize flag and
 * run time; clone copies the size into a new MTAiEngineSize and each ornament through
 * MTOrnament.clone.
 */
package org.dallator.mtlab.MTAiInterface.MTOrnamentModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTOrnamentResult implements Cloneable {
    public MTOrnament[] ornaments;
    public MTAiEngineSize size;
    public int orientation;
    public boolean normalize;
    public float runTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTOrnamentResult result = (MTOrnamentResult) super.clone();
        if (result == null) {
            return result;
        }
        if (this.size != null) {
            result.size = new MTAiEngineSize(this.size.width, this.size.height);
        }
        if (this.ornaments != null && this.ornaments.length > 0) {
            MTOrnament[] ort = new MTOrnament[this.ornaments.length];
            // Every element must be non-null because clone is called on it directly; a null or
            // empty array is left shared with the source.
            for (int i = 0; i < this.ornaments.length; ++i) {
                ort[i] = (MTOrnament) this.ornaments[i].clone();
            }
            result.ornaments = ort;
        }
        return result;
    }


}
