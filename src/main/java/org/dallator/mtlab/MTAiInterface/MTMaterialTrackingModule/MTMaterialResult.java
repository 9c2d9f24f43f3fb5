/*
 * Groups the tracked objects of one frame with the frame size, orientation, normalize flag and run
 * time. clone makes a deep copy: a new MTAiEngineSize and a new array whose elements are each
 * copied through MTMaterial.clone.
 */
package org.dallator.mtlab.MTAiInterface.MTMaterialTrackingModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTMaterialResult implements Cloneable {
    public MTMaterial[] materials;
    public MTAiEngineSize size;
    public int orientation;
    public boolean normalize;
    public float runTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTMaterialResult result = (MTMaterialResult) super.clone();
        if (result == null) {
            return result;
        }
        if (this.size != null) {
            result.size = new MTAiEngineSize(this.size.width, this.size.height);
        }
        if (this.materials != null && this.materials.length > 0) {
            MTMaterial[] mt = new MTMaterial[this.materials.length];
            // Each element must be non-null, since clone is called on it directly; a null or empty
            // materials array stays shared with the source.
            for (int i = 0; i < this.materials.length; ++i) {
                mt[i] = (MTMaterial) this.materials[i].clone();
            }
            result.materials = mt;
        }
        return result;
    }


}
