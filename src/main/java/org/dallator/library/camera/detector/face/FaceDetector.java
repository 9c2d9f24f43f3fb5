/*
 * Face detector that keeps an MTFaceOption flag word and hands it to the engine's enable option on
 * each detect. needsRegister is true when the new option asks for a bit the old one lacks, and
 * onOptionChanged then copies the new flags into the old option. runDetect either installs the
 * updated option or clears the flags, and logs only when the async setting differs from the last
 * one seen. getModelFiles returns a fixed map from model keys to file names.
 */
package org.dallator.library.camera.detector.face;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.dallator.library.camera.engine.AbstractDetector;
import org.dallator.library.camera.util.Logger;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineOption;

public final class FaceDetector extends AbstractDetector<MTFaceOption> {
   public static final String DETECTOR_NAME = "faceDetector";
   public static final FaceDetector.Companion Companion = new FaceDetector.Companion((DefaultConstructorMarker)null);
   private static final Map<String, String> MODEL_FILES;
   /**
    * Null until runDetect first records a value; Intrinsics.areEqual treats null as unequal to any
    * non-null asyncFd, so the first such call sets this field and logs.
    */
   private Boolean lastAsync;

   @Override
   protected MTFaceOption createOption(long flag) {
      MTFaceOption option = new MTFaceOption();
      option.mode = (short)6;
      option.option = flag;
      return option;
   }

   public final Boolean getLastAsync() {
      return this.lastAsync;
   }

   public final void setLastAsync(Boolean lastAsync) {
      this.lastAsync = lastAsync;
   }

   /**
    * Only the flag word is copied from newOption; every other field of oldOption keeps its value.
    * The log prints the flags in binary, e.g. 5 prints as 101.
    */
   @Override
   protected void onOptionChanged(MTFaceOption oldOption, MTFaceOption newOption) {
      Intrinsics.checkParameterIsNotNull(oldOption, "oldOption");
      Intrinsics.checkParameterIsNotNull(newOption, "newOption");
      oldOption.option = newOption.option;
      if (Logger.isEnabled()) {
         Logger.debug(getLogTag(), "register flag changed:" + Long.toBinaryString(newOption.option));
      }

   }

   /**
    * Sets the face flag word of the passed option to 0 and touches nothing else; the option must
    * be an MTFaceOption or the cast throws.
    */
   @Override
   public void updateOption(MTAiEngineOption option) {
      Intrinsics.checkParameterIsNotNull(option, "option");
      ((MTFaceOption)option).option = 0L;
   }

   /**
    * updatedOption is used only when both options are non-null. Otherwise the face option already
    * inside detectOption is kept and its flag bits are zeroed, which requires
    * detectOption.faceOption to be non-null.
    */
   @Override
   protected void runDetect(MTAiEngineEnableOption detectOption, MTFaceOption option, MTFaceOption updatedOption) {
      Intrinsics.checkParameterIsNotNull(detectOption, "detectOption");
      if (option != null && updatedOption != null) {
         detectOption.faceOption = updatedOption;
      } else {
         detectOption.faceOption.option = 0L;
      }

      // Logs on changes only, not every frame: async values true, true, false starting from null
      // log on the first and third calls.
      if (!Intrinsics.areEqual(this.lastAsync, detectOption.faceOption.asyncFd)) {
         this.lastAsync = detectOption.faceOption.asyncFd;
         if (Logger.isEnabled()) {
            Logger.info(getLogTag(),
                  "option\uff1a" + Long.toBinaryString(detectOption.faceOption.option) + " async:"
                  + detectOption.faceOption.asyncFd);
         }
      }

   }

   /**
    * Subset test on flag bits. Old 0b0110 with new 0b0010: the AND is 0b0010, equal to new, so
    * false. Old 0b0110 with new 0b1010: the AND is 0b0010, not equal to new, so true. Dropping
    * bits never requires registration.
    */
   @Override
   protected boolean needsRegister(MTFaceOption oldOption, MTFaceOption newOption) {
      Intrinsics.checkParameterIsNotNull(oldOption, "oldOption");
      Intrinsics.checkParameterIsNotNull(newOption, "newOption");
      return (oldOption.option & newOption.option) != newOption.option;
   }

   @Override
   protected int getEngineMode() {
      return 0;
   }

   /**
    * Returns the same string as DETECTOR_NAME.
    */
   @Override
   public String getName() {
      return "faceDetector";
   }

   /**
    * Returns the one static map on every call, not a copy.
    */
   @Override
   public Map<String, String> getModelFiles() {
      return MODEL_FILES;
   }

   static {
      // Several keys appear more than once, always with the same file name; the map keeps one
      // entry per key, so its size is the number of distinct keys.
      MODEL_FILES = MapsKt.mapOf(TuplesKt.to("MTAIENGINE_MODEL_FACE_FD", "mtface_fd.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_FA_HEAVY", "mtface_fa_heavy.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_FA_LIGHT", "mtface_fa_light.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_FA_MEDIUM", "mtface_fa_medium.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_AGE", "mtface_age_fast.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_AGE_SEA", "mtface_age_normal.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_GENDER", "mtface_gender.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_RACE", "mtface_race.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_GLASSES", "mtface_glasses.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_BEAUTY", "mtface_beauty.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_EYELID", "mtface_eyelid.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_MUSTACHE", "mtface_mustache.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_EAR", "mtface_ear.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_EMOTION", "mtface_emotion.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG", "config.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_NECK_CONFIG", "neck_contain.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_NECK", "MTNeck_ptr_model.manis"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_CHEEK", "MTCheek_model.manis"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_JAW", "MTJaw_model.manis"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_FR", "mtface_fr.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_PART", "mtface_facialfeature.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG", "config.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANA_CONFIG", "face_contain_attrib.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_REFINE_EYES", "mtface_refine_eyes.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_REFINE_MOUTH", "mtface_refine_mouth.bin"),
            TuplesKt.to("MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG", "config.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANA_CONFIG", "face_contain_attrib.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANALYSIS_DL_EYE_BAG", "MTEyebags_model.manis"),
            TuplesKt.to("MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG", "config.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANA_CONFIG", "face_contain_attrib.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANALYSIS_DL_FACE_TYPE", "MTFaceType_model.manis"),
            TuplesKt.to("MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG", "config.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANA_CONFIG", "face_contain_attrib.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANALYSIS_DL_TEMPLE", "MTTemple_model.manis"),
            TuplesKt.to("MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG", "config.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANA_CONFIG", "face_contain_attrib.xml"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_ANALYSIS_DL_RISORIUS", "MTRisorius_model.manis"),
            TuplesKt.to("MTAIENGINE_MODEL_FACE_QUALITY", "mtface_face_quality.bin"));
   }

   /**
    * Holds no members; the public constructor only delegates to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
