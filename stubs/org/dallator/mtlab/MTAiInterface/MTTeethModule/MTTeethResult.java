package org.dallator.mtlab.MTAiInterface.MTTeethModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * Stand-in for the result of the maker's native AI teeth module (MTTeethResult): a plain holder.
 */
public class MTTeethResult {

    public MTAiEngineImage image;
    public MTAiEngineSize size;
    public int[] strengths;
}
