package org.dallator.library.analytics.extend;

/**
 * Stand-in for the Teemo analytics SDK's extension class (the maker's own SDK, not published). The
 * project only checks that the class loads (app.analytics.FeatureDetector); nothing is tracked.
 */
public final class TeemoExtend {
    private TeemoExtend() {
    }
}
