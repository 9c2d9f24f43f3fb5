package org.dallator.mtlab.MTAiInterface.MTFaceModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * Stand-in for the result of the maker's native AI face module (MTFaceResult): a plain holder.
 */
public class MTFaceResult {

    public MTFace[] faces;
    public MTAiEngineSize size;
    /** True when the coordinates are fractions of the size. */
    public boolean normalize;
}
