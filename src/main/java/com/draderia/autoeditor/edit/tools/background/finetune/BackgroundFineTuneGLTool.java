/*
 * GL scrawl view that edits a background mask over a source bitmap. The constructor passes the
 * body mask to the tune group, records an initial step when a mask exists, and starts image
 * segmentation on a background thread. A latch, counted down when segmentation ends, lets undo
 * wait before reverting the segmenter, while the GL-side undo runs at once. setDrawListener
 * returns the edited result.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.library.common.util.ThreadPoolManager;

import org.dallator.core.processor.ImageSegment;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.widget.UpShowView;

public class BackgroundFineTuneGLTool extends ScrawlView<BackgroundFineTuneGroup> {
    public static String FUNC_CODE = "f0";

    /**
     * Guarded by its own monitor, because setImage and undo run on different executors.
     */
    private ImageSegment segmenter;
    private NativeBitmap sourceBitmap;
    private boolean maskMissing;
    /**
     * Counted down once, in a finally block, so waiting undo tasks still proceed if setImage
     * throws.
     */
    private final CountDownLatch segmentationReady = new CountDownLatch(1);

    public BackgroundFineTuneGLTool(Context context, MTGLSurfaceView mtglSurfaceView,
                                   UpShowView upShowView, BackgroundColor backgroundColor,
                                   NativeBitmap srcBitmap, NativeBitmap bodyMask) {
        super(context, mtglSurfaceView, upShowView, backgroundColor);
        this.hasImage = true;
        initSource(srcBitmap, bodyMask);
    }

    /**
     * With a null body mask, the tool is not enabled and no initial step is added until
     * restoreState adds one.
     */
    private void initSource(NativeBitmap srcBitmap, NativeBitmap bodyMask) {
        segmenter = new ImageSegment();
        sourceBitmap = srcBitmap;
        maskMissing = bodyMask == null;
        if (!maskMissing) {
            setEnabledFlag(true);
            stack.addSteps(scrawlMode);
        }
        tuneGroup.setBodyMask(bodyMask);
        startSegmentation();
        listener.applyScale(1);
    }

    /**
     * Counts as edited when more than one step is recorded or the tune group reports that it is
     * dirty.
     */
    private boolean hasEditedContent() {
        return stack.getCurrentStep() > 1 || tuneGroup.isDirty();
    }

    private void startSegmentation() {
        ThreadPoolManager.getCachedExecutor().execute(() -> {
            try {
                synchronized (segmenter) {
                    // Segments at the full source size; 24 dp is converted to pixels for the
                    // current screen.
                    segmenter.setImage(sourceBitmap, null, null, sourceBitmap.getWidth(), sourceBitmap.getHeight(), 40, 2, DensityUtils.dpToPx(24.0F), true, false);
                }
            } finally {
                segmentationReady.countDown();
            }
        });
    }

    @Override
    public boolean undo() {
        // The segmenter undo waits on the CPU executor so the caller is not blocked, and
        // super.undo returns before the segmenter catches up. An interrupt restores the flag and
        // skips the segmenter undo.
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            try {
                segmentationReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            synchronized (segmenter) {
                segmenter.undo(sourceBitmap.getBitmapBGRX(), 1);
            }
        });
        return super.undo();
    }

    public void refreshEditCanvas() {
        if (!maskMissing) {
            tuneGroup.getFrameHeightRatio();
            view.requestRender();
        }
    }

    /**
     * Re-enables editing, records a step in the current scrawl mode, shows the brush hint and
     * redraws; the fragment's auto button calls this.
     */
    public void restoreState(Context context) {
        setEnabledFlag(true);
        stack.addSteps(scrawlMode);
        tuneGroup.showBrushHint(context);
        view.requestRender();
    }

    public void setDrawListener(final BitmapCallback callback) {
        // With nothing edited, the callback runs synchronously with null. Otherwise
        // the bitmap is read on the GL thread and the result is posted to the main thread.
        if (!hasEditedContent()) {
            callback.onBitmapReady(null);
        } else {
            ThreadPoolManager.getCachedExecutor().execute(() -> {
                runOnGlThreadAndWait(() -> {
                    final NativeBitmap bitmap = NativeBitmap.createBitmap();
                    NativeBitmap resultBitmap =  tuneGroup.readResultBitmap(bitmap);
                    SingleThreadUtil.runOnMainThread(() -> {
                        callback.onBitmapReady(resultBitmap);
                    });
                });
            });
        }
    }

    @Override
    protected BackgroundFineTuneGroup createTuneGroup() {
        return new BackgroundFineTuneGroup(context);
    }

    @Override
    public void setBlurArea(boolean mType) {
        // The blur area follows the scrawl mode: it is on for every mode except the eraser.
        super.setBlurArea(scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER);
    }

    @Override
    public void setScale(float v) {
        this.tuneGroup.setBlurRadius(1);
    }

    public void onScrawlUpdate() {
        SingleThreadUtil.runInBackground(() -> {
            this.tuneGroup.getFrameWidthRatio();
            this.view.requestRender();
        });
    }

    public interface BitmapCallback {
        void onBitmapReady(NativeBitmap bitmap);
    }

}
