package org.dallator.mtlab.MTAiInterface;

import org.dallator.mtlab.MTAiInterface.MTDL3DModule.MTDL3DResult;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.mtlab.MTAiInterface.MTPortraitInpaintingModule.MTPortraitInpaintingResult;
import org.dallator.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import org.dallator.mtlab.MTAiInterface.MTTeethModule.MTTeethResult;

/**
 * Stand-in for the result of the maker's native AI engine (MTAiEngineResult): a plain holder, one
 * field per module.
 */
public class MTAiEngineResult {

    public MTFaceResult faceResult;
    public MTSegmentResult segmentResult;
    public MTTeethResult teethResult;
    public MTDL3DResult dl3dResult;
    public MTPortraitInpaintingResult portraitInpaintingResult;
}
