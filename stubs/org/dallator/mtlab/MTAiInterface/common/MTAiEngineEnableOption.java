package org.dallator.mtlab.MTAiInterface.common;

import android.graphics.PointF;

import java.util.ArrayList;

import org.dallator.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.MTPortraitInpaintingModule.MTPortraitInpaintingOption;
import org.dallator.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import org.dallator.mtlab.MTAiInterface.MTTeethModule.MTTeethOption;

/**
 * Stand-in for the per-run module switches and inputs of the maker's native AI engine
 * (MTAiEngineEnableOption): a plain holder, one option per module.
 */
public class MTAiEngineEnableOption {

    public MTFaceOption faceOption = new MTFaceOption();
    public MTSegmentOption segmentOption = new MTSegmentOption();
    public MTTeethOption teethOption = new MTTeethOption();
    public MTDL3DOption dl3dOption = new MTDL3DOption();
    public MTPortraitInpaintingOption portraitInpaintingOption = new MTPortraitInpaintingOption();

    /** Teeth module inputs: per face, its points, its mouth mask and the mask's matrix. */
    public ArrayList<PointF[]> facePointsList;
    public MTAiEngineImage[] mouthMasks;
    public ArrayList<float[]> maskMatrixs;

    /** Inpainting module input: the region to fill. */
    public MTAiEngineImage inpaintingMask;
}
