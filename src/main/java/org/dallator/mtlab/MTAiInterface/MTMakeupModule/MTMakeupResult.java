/*
 * Carries one makeup detection result, and clone gives the copy its own arrays so it can be
 * changed without touching the source.
 */
package org.dallator.mtlab.MTAiInterface.MTMakeupModule;

public class MTMakeupResult implements Cloneable {
    public int orientation;
    public boolean[] isMakeup;
    public float[] confidence;
    public float runTime;
    public int mouthColor;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies orientation, runTime and mouthColor, but both arrays stay
        // shared until they are replaced below.
        MTMakeupResult result = (MTMakeupResult) super.clone();
        if (result != null) {
            result.orientation = this.orientation;
        }
        // A null or empty array is left shared with the source, which is harmless because it holds
        // no elements.
        if (this.isMakeup != null && this.isMakeup.length > 0) {
            boolean[] makeups = new boolean[this.isMakeup.length];
            System.arraycopy(this.isMakeup, 0, makeups, 0, this.isMakeup.length);
            result.isMakeup = makeups;
        }

        if (this.confidence != null && this.confidence.length > 0) {
            float[] confidences = new float[this.confidence.length];
            System.arraycopy(this.confidence, 0, confidences, 0, this.confidence.length);
            result.confidence = confidences;
        }
        return result;
    }
}
