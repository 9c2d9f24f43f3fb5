/*
 * Declares the focus and exposure service node: tap focus or metering inside a view rectangle, a
 * controller setter and an exposure lock toggle.
 */
package org.dallator.library.camera.focus;

import android.graphics.Rect;

import org.dallator.library.camera.node.ServiceNode;

public interface FocusControl extends ServiceNode {

    void touchFocus(int x, int y, Rect area, int width, int height, boolean reset);

    void touchFocusAndMetering(int x, int y, Rect area, int width, int height, boolean focus, boolean metering);

    void setController(FocusExposureController controller);

    void lockExposure(boolean lock);

}
