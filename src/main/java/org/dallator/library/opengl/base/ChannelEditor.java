package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.tune.ScrawlTuneGroup;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * @see ScrawlTuneGroup
 * @see ScrawlView
 */
public class ChannelEditor extends ScrawlView<ScrawlTuneGroup> {


    public ChannelEditor(Context context, MTGLSurfaceView view, UpShowView uiView) {
        this(context, view, uiView, null);
    }

    public ChannelEditor(Context context, MTGLSurfaceView view, UpShowView uiView, BackgroundColor color) {
        super(context, view, uiView, color);

    }

    /**
     * 切换到G通道涂抹模式
     * <br> Switch to the G channel scrawl mode.
     */
    public void useGChannel() {
        AbsBaseScrawlGroup.ScrawlMode mode = AbsBaseScrawlGroup.ScrawlMode.G_CHANNEL_SCRAWL;
        // The mode is stored in scrawlMode and also pushed to the group, so the two agree.
        scrawlMode = mode;
        tuneGroup.setScrawlMode(mode);
    }

    /**
     * 设置两张通道位图
     * <br>Set the two channel bitmaps.
     *
     * @param as      第一张位图
     * @param al      第二张位图
     * @param recycle 是否回收
     */
    public void applyChannels(NativeBitmap as, NativeBitmap al, boolean recycle) {
        // Both bitmaps must be non-null and not recycled. If either fails, nothing is set,
        // hasImage stays as it was and neither bitmap is recycled.
        if (as != null && !as.isRecycled() && al != null && !al.isRecycled()) {

            tuneGroup.setMasks(as.getImage(), al.getImage(), true);
            hasImage = true;

            // Both bitmaps are recycled only after their images have been handed to the group.
            if (recycle) {
                as.recycle();
                al.recycle();
            }
        }
    }

    /**
     * 切换到R通道涂抹模式
     * <br> Switch to the R channel scrawl mode.
     */
    public void useRChannel() {
        AbsBaseScrawlGroup.ScrawlMode mode = AbsBaseScrawlGroup.ScrawlMode.R_CHANNEL_SCRAWL;
        scrawlMode = mode;
        tuneGroup.setScrawlMode(mode);

    }

    @Override
    protected ScrawlTuneGroup createTuneGroup() {
        return new ScrawlTuneGroup(context);
    }
}
