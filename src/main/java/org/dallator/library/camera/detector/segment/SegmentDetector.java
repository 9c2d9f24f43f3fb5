/*
 * Drives the engine's segmentation module. It builds segment options from requested flag bits,
 * decides when a new request needs re-registration, and copies the active option into the
 * per-frame enable option. needsRegister compares the two flag sets, onOptionChanged then adopts
 * the new flags into the stored option, and runDetect either passes on the new option or clears
 * the flags. It also exposes the model file map, a GPU requirement and an engine mode for the base
 * detector.
 */
package org.dallator.library.camera.detector.segment;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.dallator.library.camera.engine.AbstractDetector;
import org.dallator.library.camera.util.Logger;
import org.dallator.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public final class SegmentDetector extends AbstractDetector<MTSegmentOption> {

    public static final String NAME = "segmentDetector";

    public static final Companion COMPANION = new Companion();

    // Model key to model file name
    private static final Map<String, String> MODEL_FILES = MapsKt.mapOf(
            new Pair[]{
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_HALFBODY", "RealtimeHalfBody.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_HALFBODY", "PhotoHalfBody.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_WHOLEBODY", "RealtimeAllBody.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_WHOLEBODY", "PhotoFullBody.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_HAIR", "RealtimeHair.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_HAIR", "PhotoHair.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_SKIN", "RealtimeSkin.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_SKIN", "PhotoSkin.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_SKY", "RealtimeSky.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_SKY", "PhotoSky.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_CW", "RealtimeCw.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_CW", "PhotoFullBody.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_FACECONTOUR", "PhotoFaceContour.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_FACECONTOUR", "PhotoFaceContour.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_FACECONTOUR", "PhotoFaceContour.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_FACECONTOUR", "PhotoFaceContour.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_FACIAL", "PhotoFace.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_FACIAL", "PhotoFace.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_REALTIMESEG_HEAD", "RealtimeHead.manis"),
                    TuplesKt.to("MTAIENGINE_MODEL_PHOTOSEG_HEAD", "PhotoHead.manis")
            }
    );

    @Override
    protected MTSegmentOption createOption(long flags) {
        MTSegmentOption option = new MTSegmentOption();
        // The requested feature bits are stored unchanged, and every option this method creates
        // gets the same fixed mode.
        option.option = flags;
        option.mode = 2;
        return option;
    }

    @Override
    protected void onOptionChanged(MTSegmentOption oldOption, MTSegmentOption newOption) {
        // Only the flag bits are copied, so the old option keeps its own mode and any other fields
        // it has.
        oldOption.option = newOption.option;
        if (Logger.isEnabled()) {
            Logger.debug(this.getLogTag(), "register flag changed:" + Long.toBinaryString(newOption.option));
        }
    }

    @Override
    protected void runDetect(MTAiEngineEnableOption detectOption, MTSegmentOption oldOption, MTSegmentOption newOption) {
        // When both options are present, the enable option takes the new option object itself.
        // Otherwise the existing segment option is kept but its flags are zeroed, so no segment
        // flags are requested.
        if(oldOption != null && newOption != null){
            detectOption.segmentOption = newOption;
        } else {
            detectOption.segmentOption.option = 0;
        }
    }

    /**
     * Clears the flags of the option passed in. The option must be an MTSegmentOption, or the cast
     * throws.
     */
    @Override
    public void updateOption(MTAiEngineOption option) {
        ((MTSegmentOption) option).option = 0L;
    }
    @Override
    protected int getEngineMode() {
        return 4;
    }
    // True when the new option asks for flags not yet set in the old one
    @Override
    protected boolean needsRegister(MTSegmentOption oldOption, MTSegmentOption newOption){
        // Example: old 0b0101 and new 0b0110 give 0b0100, which differs from the new flags, so
        // registration is needed. New 0b0100 gives 0b0100, which matches, so none is needed.
        return (oldOption.option & newOption.option) != newOption.option;
    }
    @Override
    public boolean needsGpu(){
        return true;
    }
    @Override
    public String getName(){
        return NAME;
    }
    @Override
    public Map<String, String> getModelFiles() {
        return MODEL_FILES;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
