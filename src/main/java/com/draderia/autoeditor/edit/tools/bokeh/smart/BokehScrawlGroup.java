/*
 * Drives a smart bokeh brush: an ImageSegment is prepared with the source image on a background
 * thread, touch moves collect stroke points, and applyPoints turns those points into a fresh mask
 * bitmap that is pushed into the tune group and rendered. At each commitScrawl the points list is
 * cleared and the centring offsets are recomputed, so points collected afterwards by scrawlMove
 * are relative to the fitted image rectangle and normalized to 0..1. The segmentReady latch links
 * the background setup with undo, which waits for it before touching the segmenter. computeResult
 * reads the rendered pixels on the GL thread and delivers them on the main thread.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.dallator.core.processor.ImageSegment;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.locale.DensityUtils;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.TouchEvent;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.widget.UpShowView;

public class BokehScrawlGroup extends ScrawlView<BokehSmartGroup> {
    public static String TAG = "n";
    /**
     * Normalized stroke points for the current stroke; cleared by commitScrawl, appended by
     * scrawlMove and copied by applyPoints.
     */
    private ArrayList<PointF> points=new ArrayList<>();
    private ImageSegment segment;
    /**
     * Size of the image as fitted inside the view, computed lazily and cached while non-zero.
     */
    private float displayWidth;
    private float displayHeight;
    private float offsetY;
    private float offsetX;
    private NativeBitmap sourceBitmap;
    private Bitmap maskBitmap;
    /**
     * Released exactly once when the segmenter setup finishes, so undo never calls the segmenter
     * before setImage has run.
     */
    private final CountDownLatch segmentReady = new CountDownLatch(1);


    public BokehScrawlGroup(Context popContext, MTGLSurfaceView view, UpShowView upShowView, BackgroundColor backgroundColor, NativeBitmap src, NativeBitmap mask) {
        super(popContext, view, upShowView, backgroundColor);
        // hasImage is set before init so that state is already in place for the work init starts.
        hasImage=true;
        init(src,mask);
    }


    private void init(NativeBitmap bitmap,NativeBitmap mask) {
        segment =new ImageSegment();
        sourceBitmap=bitmap;
        setEnabledFlag(true);
        stack.addSteps(scrawlMode);
        // The initial mask is loaded into the tune group before segmentation starts in the
        // background.
        tuneGroup.loadMask(mask);
        segmentImage();
    }

    private void addPoint(float x, float y) {
        y-=offsetY;
        x-=offsetX;
        // Maps a view touch to 0..1 of the displayed image: with offsetX 60 and display width 960,
        // a touch at x=540 gives (540-60)/960 = 0.5; touches outside the image give values outside
        // 0..1.
        this.points.add(new PointF(x/getDisplayWidth(),y/getDisplayHeight()));
        Logger.logError(TAG,"x1 = "+x/getDisplayWidth()+"  y = "+y/getDisplayHeight());
        Logger.logError(TAG,"x2 = "+x+"  y = "+y);
    }



    private void segmentImage() {
        // Prepares the segmenter with the source image off the calling thread.
        ThreadPoolManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    segment.setImage(sourceBitmap,null,null,sourceBitmap.getWidth(),sourceBitmap.getHeight(),40,2, DensityUtils.dpToPx(24f),true,false );
                } finally {
                    // Counted down in finally so that waiting undo tasks are released even when
                    // setImage throws.
                    segmentReady.countDown();
                }
            }
        });

    }



    @Override
    public boolean undo() {
        // The segmenter undo runs on a CPU executor thread, and the base undo result is returned
        // at once without waiting for it.
        ThreadPoolManager.getCpuExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    segmentReady.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and skips the segmenter undo rather than calling
                    // it before setup is finished.
                    Thread.currentThread().interrupt();
                    return;
                }
                segment.undo(sourceBitmap.getBitmapBGRX(),1);
            }
        });
        return super.undo();
    }

    public void refresh() {
        setEnabledFlag(true);
        stack.addSteps(scrawlMode);
        tuneGroup.isFrameInBounds();
        view.requestRender();
    }


    public void computeResult(ResultCallback callback){
        ThreadPoolManager.getCachedExecutor().execute(() -> {
            // The cached-executor thread blocks until the GL-thread read finishes, and the
            // callback is then posted to the main thread.
            runOnGlThreadAndWait(() -> {
                NativeBitmap resultBit= NativeBitmap.createBitmap();
                tuneGroup.readPixelsOrBlackInto(resultBit);
                SingleThreadUtil.runOnMainThread(()-> callback.onResult(resultBit));
            });
        });

    }

    @Override
    protected void scrawlMove(TouchEvent event) {
        addPoint(event.getX(),event.getY());
        super.scrawlMove(event);

    }


    protected float getDisplayHeight() {
        // Fit-inside height: a bitmap relatively taller than the view fills the view height,
        // otherwise the height follows the view width; 1000x2000 in a 1080x1920 view gives 1920.
        if (this.displayHeight == 0.0f) {
            final float bitmapHw = sourceBitmap.getHeight() * 1f / sourceBitmap.getWidth();
            final float viewHw =view.getHeight() * 1f / view.getWidth();
            if (bitmapHw > viewHw) {
                this.displayHeight = (float) view.getHeight();
            } else {
                this.displayHeight = bitmapHw * view.getWidth();
            }
        }
        return this.displayHeight;
    }

    @Override
    protected void commitScrawl(TouchEvent event) {
        // Offsets centre the fitted image: with view width 1080 and display width 960, offsetX is
        // 60.
        offsetY=(viewHeight()-getDisplayHeight())/2;
        offsetX=(viewWidth()-getDisplayWidth())/2;
        // Starts a new stroke's point list, so each applyPoints only sees points from the latest
        // stroke.
        points.clear();
        Logger.logError(TAG, "onScrawlStart");
        super.commitScrawl(event);
    }

    @Override
    public void setBlurArea(boolean enable) {
        // The argument is ignored; the blur area is enabled in every mode except ERASER.
        super.setBlurArea(this.scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER);
    }




    protected float getDisplayWidth() {
        if (this.displayWidth == 0.0F) {
            float bitmapHw = (float)this.sourceBitmap.getHeight() * 1.0F / (float)this.sourceBitmap.getWidth();
            float viewHW = (float)this.view.getHeight() * 1.0F / (float)this.view.getWidth();
            if (bitmapHw > viewHW) {
                this.displayWidth = (float)this.view.getHeight() / bitmapHw;
            } else {
                this.displayWidth = (float)this.view.getWidth();
            }
        }

        return this.displayWidth;
    }


    @Override
    public void setScale(float alpha) {
        // The passed value is ignored and the blur radius is always set to 1.0.
        tuneGroup.setBlurRadius(1.0F);
    }


    public void applyPoints() {
        // A snapshot is taken so that later touch moves or a commitScrawl clear do not change the
        // list the background task reads.
        final ArrayList<PointF> strokePoints = new ArrayList<>(points);
        SingleThreadUtil.runInBackground(() -> {
            try {
                if (maskBitmap!=null){
                    maskBitmap.recycle();
                }
                // A new transparent mask at source-image size is created for every call, after
                // recycling the previous one.
                maskBitmap=Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // The eraser flag tells the segmenter whether the stroke removes from the mask or
                // adds to it.
                segment.addPoints(strokePoints, scrawlMode == AbsBaseScrawlGroup.ScrawlMode.ERASER, false, maskBitmap, null);
                tuneGroup.applyBitmap(maskBitmap);
                view.requestRender();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    protected BokehSmartGroup createTuneGroup() {
        return new BokehSmartGroup(context);
    }


    public interface ResultCallback{
        void onResult(NativeBitmap result);
    }
}
