/*
 * Hard-coded Android resource values: attribute IDs, plus styleable arrays with the index
 * constants used to read results from obtainStyledAttributes. MTGLSurfaceView reads its background
 * color through Styleable.MTGLSurfaceView at index 0.
 */
package org.dallator.library.opengl;

/**
 * 资源
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Attr {
        private  Attr() {
        }
        public static final int background_color = 0x7f04008b;
        public static final int magnifier_frameStroke = 0x7f040316;
        public static final int magnifier_frameWidth = 0x7f040317;
        public static final int magnifier_paddingLeft = 0x7f040318;
        public static final int magnifier_paddingTop = 0x7f040319;
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * Each index constant below gives its attribute's position in the matching array, so
         * arrays and indexes must change together.
         */
        public static final int[] MTGLSurfaceView = { 0x7f04008b };
        public static final int MTGLSurfaceView_background_color = 0;

        public static final int[] MagnifierFrameView = { 0x7f040316, 0x7f040317, 0x7f040318, 0x7f040319 };
        public static final int MagnifierFrameView_magnifier_frameStroke = 0;
        public static final int MagnifierFrameView_magnifier_frameWidth = 1;
        public static final int MagnifierFrameView_magnifier_paddingLeft = 2;
        public static final int MagnifierFrameView_magnifier_paddingTop = 3;
    }
}
