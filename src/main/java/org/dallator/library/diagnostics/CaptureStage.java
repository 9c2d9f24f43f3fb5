/*
 * Paired names and numeric ids for the stages of a capture, numbered 1 to 13 in pipeline order.
 * That range is the one BuglyLogHelper.shortCodeOf turns into step codes "s1" to "s13".
 */
package org.dallator.library.diagnostics;

public class CaptureStage {

    public static final String BEFORE_CAPTURE_EXT = "before_capture_ext";

    public static final int BEFORE_CAPTURE_EXT_ID = 1;

    public static final String TRIGGERED_CAPTURE = "triggered_capture";

    public static final int TRIGGERED_CAPTURE_ID = 2;

    public static final String WAIT_CAPTURE = "wait_capture";

    public static final int WAIT_CAPTURE_ID = 3;

    public static final String TAKE_FRAME_DATA = "take_frame_data";

    public static final int TAKE_FRAME_DATA_ID = 4;

    public static final String PREPARE_PRIMARY_CONTEXT = "prepare_primary_context";

    public static final int PREPARE_PRIMARY_CONTEXT_ID = 5;

    public static final String COPY_SRC = "copy_src";

    public static final int COPY_SRC_ID = 6;

    public static final String PREPARE_DETECT = "prepare_detect";

    public static final int PREPARE_DETECT_ID = 7;

    public static final String DETECTED_EXT = "detected_ext";

    public static final int DETECTED_EXT_ID = 8;

    public static final String WAIT_RENDER = "wait_render";

    public static final int WAIT_RENDER_ID = 9;

    public static final String PREPARE_RENDER = "prepare_render";

    public static final int PREPARE_RENDER_ID = 10;

    public static final String CAPTURE_ORIGIN_IMAGE = "capture_origin_image";

    public static final int CAPTURE_ORIGIN_IMAGE_ID = 11;

    public static final String DISPATCHER_ORIGIN_IMAGE_EXT = "dispatcher_origin_image_ext";

    public static final int DISPATCHER_ORIGIN_IMAGE_EXT_ID = 12;

    public static final String CAPTURE_EFFECT_IMAGE_EXT = "capture_effect_image_ext";

    public static final int CAPTURE_EFFECT_IMAGE_EXT_ID = 13;

    /**
     * The only stage without a numeric id.
     */
    public static final String DISPATCHER_EFFECT_IMAGE_EXT = "dispatcher_effect_image_ext";
}
