/*
 * Takes NV21 camera preview frames on one thread and runs detection on them on another.
 * onPreviewFrame copies each frame into yuvBuffer under lock, sets frameReady and wakes a waiter.
 * processFrame waits for that flag, swaps yuvBuffer with yuvBackBuffer and then works on the back
 * buffer outside the lock. It crops the frame when its aspect ratio differs from the preview,
 * converts it to a downscaled RGBA image, calls the detector and hands the result or null to the
 * region callback. configure and setRegionCallback must run before processFrame, which
 * dereferences captureParams, frameSize and resultCallback without null checks.
 */
package org.dallator.library.detection;

import android.graphics.RectF;

import java.nio.ByteBuffer;

import org.dallator.library.camera.node.NodeTypes;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.OrientationUtils;
import org.dallator.library.camera.yuvutil.YuvUtils;
import org.dallator.library.render.pipeline.FrameSize;
import org.dallator.library.render.pipeline.PreviewFrame;
import org.dallator.library.callback.RegionCallback;
import org.dallator.library.render.util.TraceSection;
import org.dallator.library.render.util.YuvConverter;
import org.dallator.library.renderarch.arch.data.TimeConsumingCollector;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;
import org.dallator.library.renderarch.arch.data.frame.ImageBuffer;
import org.dallator.library.renderarch.arch.data.frame.ImageResult;

/**
 * 摄像头产生的YUV格式的数据， 会回调此处。
 **/
public class YuvPreviewDataProducer implements DataProducer {
    private static final String TAG = "YUVPreviewDataProducer";
    /**
     * Monitor that guards yuvBuffer, yuvBackBuffer, frameReady and cachedSize; onPreviewFrame
     * notifies it and processFrame waits on it.
     */
    private final Object lock = new Object();
    /**
     * Volatile because onPreviewFrame reads it before taking the lock.
     */
    private volatile boolean stopped;
    private Detector engine = null;
    private DetectionFrameData captureParams = null;
    private boolean mirror = false;
    private volatile PreviewFrame lastResult;
    /**
     * Sensor orientation in degrees; compared with displayRotation to choose the rotation, swap
     * and mirror for RGBA conversion.
     */
    private int orientation = 90; // default is portrait
    private int displayRotation = 90; // default is portrait
    // need crop area
    private final RectF cropRect = new RectF();
    private RegionCallback resultCallback = null;
    /**
     * Set when a frame of a new size arrives and cleared by stop; while it is false and no frame
     * is ready, processFrame returns at once instead of waiting.
     */
    private volatile boolean sizeChanged = false; // set when the preview frame size changed
    private FrameSize frameSize = null;
    /**
     * Size of the last frame received; stop replaces it with a new default FrameSize, so the first
     * frame after a restart is compared against that.
     */
    private volatile FrameSize cachedSize = new FrameSize();
    private final FrameSize previewSize = new FrameSize();
    /**
     * Front half of a double buffer, written by the camera thread.
     */
    private volatile byte[] yuvBuffer;
    /**
     * Back half, read by processFrame outside the lock after the swap, so a new camera copy never
     * overwrites the frame being detected.
     */
    private volatile byte[] yuvBackBuffer;
    private volatile boolean frameReady;
    private TimeConsumingCollector timeCollector;
    /**
     * Reused for every frame, so each RGBA result handed out is this same instance, refilled on
     * the next conversion.
     */
    private final ImageResult outputImage = new ImageResult();
    /**
     * Input size the RGBA buffers were last sized for; a different input size triggers
     * reallocation.
     */
    private final FrameSize tempSize = new FrameSize();
    private byte[] rgbaBuffer, tempBuffer;
    private int alignedWidth, alignedHeight; // output size, rounded down to even values
    /**
     * Normalized whole-frame rectangle sent to the callback and stored into
     * captureParams.cropRect.
     */
    private final RectF fullRect = new RectF(0, 0, 1, 1);

    /**
     * Stores the detector and parameters and keeps a reference to frameSize while copying
     * previewSize. It writes orientation, displayRotation and transformFrame into captureParams
     * and clears stopped, so a stopped producer accepts frames again.
     */
    @Override
    public void configure(Detector detector, DetectionFrameData parameters, FrameSize frameSize, FrameSize previewSize, boolean sceneMirrored, int orientation, int displayRotation,
            RectF cropRect, boolean transformFrame, boolean wideScreenFrame) {
        this.engine = detector;
        this.captureParams = parameters;
        this.frameSize = frameSize;
        this.previewSize.copyFrom(previewSize);
        stopped = false;
        this.mirror = sceneMirrored;
        this.orientation = orientation;
        this.displayRotation = displayRotation;
        captureParams.displayRotation = displayRotation;
        captureParams.orientation = orientation;
        captureParams.flag = transformFrame;
        this.cropRect.set(cropRect);
    }

    /**
     * Scales both sides so the shorter one becomes 480 and the ratio is kept; sizes whose shorter
     * side is already 480 or less come back unchanged. Example: 1280x960 gives zoomRatio 480/960 =
     * 0.5 and returns 640x480, while 640x480 is returned as is.
     */
    private static int[] fitToMaxSize(int w, int h) {
        final int base = 480;
        int min = Math.min(w, h);
        if (min <= base) {
            return new int[] { w, h };
        }
        float zoomRatio = (base * 1.0f) / (min * 1.0f);
        // The compound assignment casts the float product back to int, truncating any fraction.
        w *= zoomRatio;
        h *= zoomRatio;
        return new int[] { w, h };
    }

    public YuvPreviewDataProducer() {
    }

    /**
     * Returns a reset outputImage unless NodeTypes.hasFlag reports flag 2 in the detector's flags.
     * Otherwise it converts into the shared rgbaBuffer at the downscaled, even-aligned size and
     * fills outputImage as 4 bytes per pixel with format 1.
     */
    private ImageResult convertNv21ToRgba(byte[] data, int width, int height) {
        if (!NodeTypes.hasFlag(engine.getFlags(), 2)) {
            outputImage.reset();
            return outputImage;
        }
        int outputWidth, outputHeight;
        boolean swap = false, enableMirror = mirror;
        int outputRotation = displayRotation;
        // If the sensor orientation differs from the display: when the sensor is at 90 or 270,
        // width and height are swapped and mirroring is inverted while the display rotation is
        // kept; when it is at 0 or 180, the sensor orientation is used as the rotation. Example:
        // orientation 90 with displayRotation 270 gives swap true, inverted mirror and rotation
        // 270.
        if (orientation != displayRotation) {
            if (orientation == 90 || orientation == 270) {
                swap = true;
                enableMirror = !enableMirror;
            } else {
                outputRotation = orientation;
            }
        }
        // Buffers are resized only when the input dimensions change, which keeps steady-state
        // frames free of allocation.
        if (tempSize.width != width || tempSize.height != height) {
            int[] outputSize = fitToMaxSize(width, height);
            allocateRgbaBuffers(outputSize[0], outputSize[1]);
            tempSize.set(width, height);
        }
        byte[] midTemp = tempBuffer;
        byte[] outputData = rgbaBuffer;
        TraceSection.begin("MTNv21ToRGBA");
        YuvConverter.nv21ToRgbaRotateScale(data, outputData, width, height, alignedWidth, alignedHeight, outputRotation, enableMirror, swap, midTemp);
        TraceSection.end();
        // width and height are swapped unless the display is landscape
        if (displayRotation != 0 && displayRotation != 180) {
            // Example: aligned 640x480 with displayRotation 90 gives a 480x640 image with stride
            // 1920.
            outputWidth = alignedHeight;
            outputHeight = alignedWidth;
        } else {
            outputWidth = alignedWidth;
            outputHeight = alignedHeight;
        }
        // Wraps the reused rgbaBuffer, so the next conversion overwrites the pixels behind this
        // buffer.
        outputImage.buffer = ByteBuffer.wrap(outputData);
        outputImage.stride = outputWidth * 4;
        outputImage.width = outputWidth;
        outputImage.height = outputHeight;
        outputImage.format = 1;
        outputImage.orientation = orientation;
        return outputImage;
    }

    @Override
    public void setRegionCallback(RegionCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void setTimeCollector(TimeConsumingCollector timeCollector) {
        this.timeCollector = timeCollector;
    }

    /**
     * Clears the size state so the next frame reallocates, marks the producer stopped and wakes
     * any thread waiting in processFrame so it sees stopped and returns.
     */
    @Override
    public void stop() {
        this.sizeChanged = false;
        this.cachedSize = new FrameSize();
        stopped = true;
        notifyWaiters();
    }

    @Override
    public void release() {
        // no need
    }

    // crop original detect data to aligned ratio
    private byte[] resizedYuv;

    /**
     * Reads cropRect with its axes transposed: top gives the x fraction, 1 - right gives the y
     * fraction, height() gives the crop width and width() gives the crop height. Both sides are
     * rounded down to even numbers. It points the buffer at the reused resizedYuv and changes the
     * buffer in place. Example: on 1280x720 with rect (0.1, 0, 0.9, 1) it crops at x 0, y 72 with
     * size 1280x576 into 1105920 bytes.
     */
    private ImageBuffer cropYuv(ImageBuffer buffer, RectF cropRect) {
        float left = cropRect.top;
        float top = cropRect.right;
        int x = Math.round(buffer.width * left);
        int y = Math.round(buffer.height * (1 - top));
        int width = Math.round(buffer.width * cropRect.height());
        int height = Math.round(buffer.height * cropRect.width());
        if (width % 2 != 0) {
            width -= 1;
        }
        if (height % 2 != 0) {
            height -= 1;
        }
        // NV21 size: one luma byte per pixel plus interleaved chroma at half that, so width *
        // height * 3 / 2.
        int yLength = width * height * 3 / 2;
        if (resizedYuv == null || resizedYuv.length != yLength) {
            resizedYuv = new byte[yLength];
            Logger.info(TAG, "detectFace allocate y w:h " + width + ":" + height + " len:" + yLength);
        }
        YuvUtils.cropNv21(buffer.pixels, buffer.width, buffer.height, resizedYuv, x, y, width, height);
        buffer.pixels = resizedYuv;
        buffer.width = width;
        buffer.height = height;
        return buffer;
    }

    /**
     * Drops the frame while stopped. It copies yuvBuffer.length bytes, so data must hold at least
     * width * height * 3 / 2 bytes. A frame not yet taken by processFrame is overwritten, so only
     * the newest frame is kept. notify wakes a single waiter.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (stopped) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "receiver ignore, is stopped!");
            }
            return;
        }
        synchronized (lock) {
            FrameSize cached = this.cachedSize;
            if (cached.width != width || cached.height != height) {
                Logger.info(TAG, "receive size changed");
                allocateFrameBuffers(width, height);
            }
            System.arraycopy(data, 0, this.yuvBuffer, 0, this.yuvBuffer.length);
            frameReady = true;
            lock.notify();
        }
    }

    /**
     * Records the new size, flags the change and sizes both halves of the double buffer to one
     * NV21 frame, for example 1280x720 gives 1382400 bytes each. It runs under lock from
     * onPreviewFrame.
     */
    private void allocateFrameBuffers(int width, int height) {
        this.cachedSize = new FrameSize(width, height);
        this.sizeChanged = true;
        int size = width * height * 3 / 2;
        if (yuvBuffer == null || yuvBuffer.length != size) {
            yuvBuffer = new byte[size];
        }
        if (yuvBackBuffer == null || yuvBackBuffer.length != size) {
            yuvBackBuffer = new byte[size];
        }
    }

    /**
     * Rounds both sides down to even numbers, then sizes the RGBA output at 4 bytes per pixel and
     * the intermediate buffer at the NV21 size. Example: 853x480 becomes 852x480, giving 1635840
     * RGBA bytes and 613440 intermediate bytes.
     */
    private void allocateRgbaBuffers(int width, int height) {
        if (width % 2 != 0) {
            width -= 1;
        }
        if (height % 2 != 0) {
            height -= 1;
        }
        this.alignedWidth = width;
        this.alignedHeight = height;
        int rgba = width * height * 4;
        int mid = width * height * 3 / 2;
        if (rgbaBuffer == null || rgbaBuffer.length != rgba) {
            rgbaBuffer = new byte[rgba]; // RGBA buffer
        }
        if (tempBuffer == null || tempBuffer.length != mid) {
            tempBuffer = new byte[mid]; // MID buffer
        }
    }

    /**
     * Every path calls resultCallback.onRegion exactly once, with null when there is no frame, the
     * size mismatches, there is no engine or the pixels are too short. While no frame is ready it
     * returns if stopped, if no frame size has been received, or if the configured frameSize
     * differs from the cached size. Otherwise it waits in 50 ms steps and checks again.
     */
    public void processFrame() {
        PreviewFrame result = null;
        byte[] yuvData;
        synchronized (lock) {
            while (!frameReady) {
                if (stopped || !sizeChanged) {
                    resultCallback.onRegion(null, fullRect);
                    return;
                }
                // the cached frame no longer matches the configured frame size
                if (frameSize.width != cachedSize.width || frameSize.height != cachedSize.height) {
                    Logger.debug(TAG, "camera yuv preview data size does not equal to cached frame");
                    resultCallback.onRegion(null, fullRect);
                    return;
                }
                TraceSection.begin("MTFrameLock");
                try {
                    // The timed wait lets stop and size changes be noticed even without a notify;
                    // an interrupt is only printed and the loop continues.
                    lock.wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TraceSection.end();
            }
            // Checked again after a frame is ready, because the frame that arrived may not match
            // the configured frameSize.
            if (frameSize.width != cachedSize.width || frameSize.height != cachedSize.height) {
                Logger.debug(TAG, "camera yuv preview data size does not equal to cached frame");
                resultCallback.onRegion(null, fullRect);
                return;
            }
            // Swaps the halves so the camera's next copy goes into the other array while this
            // frame is read outside the lock.
            byte[] curr = yuvBuffer;
            yuvBuffer = yuvBackBuffer;
            yuvBackBuffer = curr;
            yuvData = yuvBackBuffer;
            frameReady = false;
        }
        ImageBuffer yuv = captureParams.imageBuffer;
        yuv.pixels = yuvData;
        FrameSize pSize = previewSize;
        yuv.width = frameSize.width;
        yuv.height = frameSize.height;
        yuv.orientation = orientation;
        yuv.mirrored = false;
        yuv.rotation = OrientationUtils.computeRotation(!mirror, orientation);
        float frameRatio;
        // The ratio is taken in display orientation: for 90 or 270 it is height over width.
        // Example: a 1280x720 frame with displayRotation 90 gives 0.5625, so a 720x1280 preview
        // needs no crop while a 1080x1440 preview (0.75) does.
        if (displayRotation != 90 && displayRotation != 270) {
            frameRatio = yuv.width / (float) yuv.height;
        } else {
            frameRatio = yuv.height / (float) yuv.width;
        }
        // Exact float comparison: any difference at all in the ratios triggers a crop.
        boolean needCrop = (pSize.width / (float) pSize.height) != frameRatio;
        if (needCrop) {
            cropYuv(yuv, cropRect);
        }
        if (engine != null) {
            // calculate rgba data
            ImageResult convertRet = convertNv21ToRgba(yuv.pixels, yuv.width, yuv.height);
            captureParams.resultSink.setImageResult(convertRet);
            captureParams.detectDone = false;
            captureParams.timeCollector = timeCollector;
            captureParams.displayRotation = this.displayRotation;
            captureParams.orientation = this.orientation;
            // The detector always gets the whole-frame rectangle, since any crop has already been
            // applied to the pixels.
            captureParams.cropRect.set(fullRect);
            // Skips detection, leaving the result null, when the pixel array is shorter than one
            // NV21 frame at the buffer's current size.
            if (captureParams.imageBuffer.pixels != null
                    && captureParams.imageBuffer.pixels.length < captureParams.imageBuffer.width * captureParams.imageBuffer.height * 3 / 2) {
                Logger.debug(TAG, "yuvData is width height illegal");
            } else {
                result = engine.detect(captureParams);
                if (result != null) {
                    result.orientation = orientation;
                }
            }
        }
        lastResult = result;
        resultCallback.onRegion(lastResult, fullRect);
    }

    /**
     * notifyAll must be called while holding the monitor, so it takes lock here.
     */
    private void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
