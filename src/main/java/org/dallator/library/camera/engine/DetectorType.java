/*
 * Source-retention annotation that groups the detector name strings; it is not kept in class
 * files. DetectorEngine keys its detector map on each detector's getName(), so a constant finds a
 * detector only if some detector returns that same string.
 */
package org.dallator.library.camera.engine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DetectorType {

    /**
     * Holds the string literals; the interface fields below copy them.
     */
    final class DetectorNames {
        public static final String FACE = "faceDetector",
                THREE_D_FACE = "threeDFace",
                ANIMAL = "animalDetector",
                ANCHOR_GENERATION = "anchorGenerationDetector",
                BODY = "bodyDetector",
                BODY_IN_ONE = "bodyInOneDetector",
                CSKETCH = "csketchDetector",
                DL3D = "dl3dDetector",
                FOOD = "foodDetector",
                HAIR = "hairDetector",
                HAND = "handDetector",
                IMAGE_RECOGNITION = "imageRecognitionDetector",
                INSTANCE_SEGMENT = "instanceSegmentDetector",
                MAKEUP = "makeupDetector",
                MATERIAL_TRACKING = "materialTrackingDetector",
                ORNAMENT = "ornamentDetector",
                SCENERY_BOUNDARY_LINE = "sceneryBoundaryLineDetector",
                SHOULDER = "shoulderDetector",
                SKIN = "skinDetector",
                SKIN_BCC = "skinBccDetector",
                SKIN_MICRO = "skinMicroDetector",
                TEETH = "teethDetector",
                PORTRAIT_INPAINTING = "portraitInpaintingDetector",
                SEGMENT = "segmentDetector",
                WRINKLE = "wrinkleDetector";

        /**
         * Single instance of the holder; the private constructor stops any other instance from
         * being created.
         */
        static final DetectorNames INSTANCE = new DetectorNames();

        private DetectorNames() {
        }
    }

    /**
     * Interface fields are implicitly public static final, so these constants can be used as
     * DetectorType.FACE and so on.
     */
    String FACE = DetectorNames.FACE,
            THREE_D_FACE = DetectorNames.THREE_D_FACE,
            ANIMAL = DetectorNames.ANIMAL,
            ANCHOR_GENERATION = DetectorNames.ANCHOR_GENERATION,
            BODY = DetectorNames.BODY,
            BODY_IN_ONE = DetectorNames.BODY_IN_ONE,
            CSKETCH = DetectorNames.CSKETCH,
            DL3D = DetectorNames.DL3D,
            FOOD = DetectorNames.FOOD,
            HAIR = DetectorNames.HAIR,
            HAND = DetectorNames.HAND,
            IMAGE_RECOGNITION = DetectorNames.IMAGE_RECOGNITION,
            INSTANCE_SEGMENT = DetectorNames.INSTANCE_SEGMENT,
            MAKEUP = DetectorNames.MAKEUP,
            MATERIAL_TRACKING = DetectorNames.MATERIAL_TRACKING,
            ORNAMENT = DetectorNames.ORNAMENT,
            SCENERY_BOUNDARY_LINE = DetectorNames.SCENERY_BOUNDARY_LINE,
            SHOULDER = DetectorNames.SHOULDER,
            SKIN = DetectorNames.SKIN,
            SKIN_BCC = DetectorNames.SKIN_BCC,
            SKIN_MICRO = DetectorNames.SKIN_MICRO,
            TEETH = DetectorNames.TEETH,
            PORTRAIT_INPAINTING = DetectorNames.PORTRAIT_INPAINTING,
            SEGMENT = DetectorNames.SEGMENT,
            WRINKLE = DetectorNames.WRINKLE;

    /**
     * Exposes the holder instance through the annotation type.
     */
    final DetectorNames INSTANCE = DetectorNames.INSTANCE;
}
