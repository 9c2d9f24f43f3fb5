package org.dallator.library.opengl.draw;

/**
 * Steps of a brush gesture on a ScrawlView: finger down, first stroke of the gesture, stroke
 * committed, finger up, and the start of a quick zoom.
 */
public interface DrawListener {

    void onOperateStart();

    void onScrawlStart();

    void onOperateEnd();

    void onRelease();

    void onQuickZoomStart();
}
