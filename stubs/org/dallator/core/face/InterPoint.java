package org.dallator.core.face;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native face key-point interpolator (InterPoint): with no model it derives
 * no points and reports failure.
 */
public class InterPoint {

    public boolean run(NativeBitmap bitmap, FaceData faceData) {
        return false;
    }
}
