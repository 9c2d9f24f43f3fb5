package org.dallator.library.camera.control.focus;

import android.graphics.Rect;
import android.graphics.RectF;

class FocusAreaTask implements Runnable{
    RectF area;
    long startTime;
    FocusManager host;

    @Override
    public void run() {
        // Only the two metering modes use the tapped area; any other mode returns early and leaves
        // the preview rect and last focus time unchanged.
        boolean focusAreaValid = "METERING_ONLY".equals(host.autoFocusMode)
                || "FOCUS_AND_METERING".equals(host.autoFocusMode);

        if (!focusAreaValid) {
            // 只有测光相关的对焦模式才处理点击区域
            return;
        }
        int centerX = (int)area.centerX();
        int centerY = (int)area.centerY();
        host.startMetering(3, centerX, centerY, host.width, host.height);
        Rect previewRect = host.previewRect;
        // The host's shared previewRect is overwritten in place, and each float edge is truncated
        // toward zero by the int cast.
        previewRect.set((int)area.left, (int)area.top, (int)area.right, (int)area.bottom);
        host.lastFocusTime = startTime;
    }
}
