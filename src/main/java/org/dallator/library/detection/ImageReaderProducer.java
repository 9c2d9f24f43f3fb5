/*
 * Turns frames rendered into an ImageReader surface into grayscale detection input. openSurface
 * sizes and creates the reader and an EGL window surface that draws into it; configure then
 * supplies the detector and the shared DetectionFrameData and marks the producer ready. Each frame
 * arrives in onImageAvailable on the given handler's thread, which acquires the image, converts
 * its RGBA plane to gray in processBuffer, runs the detector and reports through the
 * RegionCallback. Acquired images stay open until recycleFrame is handed the frame's extra, and
 * ReaderHolder keeps a replaced reader open until its outstanding images are recycled.
 */
package org.dallator.library.detection;

import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.ObjectPool;
import org.dallator.library.camera.util.OrientationUtil;
import org.dallator.library.camera.yuvutil.YuvUtils;
import org.dallator.library.gl.EglCore;
import org.dallator.library.gl.EglSurfaceBase;
import org.dallator.library.gl.WindowSurface;
import org.dallator.library.engine.pipeline.FrameSize;
import org.dallator.library.engine.pipeline.PreviewFrame;
import org.dallator.library.callback.ErrorCallback;
import org.dallator.library.callback.RegionCallback;
import org.dallator.library.engine.pipeline.stats.StatisticsManager;
import org.dallator.library.engine.trace.InsideAd;
import org.dallator.library.renderarch.arch.data.TimeConsumingCollector;
import org.dallator.library.renderarch.arch.data.frame.DetectionFrameData;
import org.dallator.library.renderarch.arch.data.frame.ImageBuffer;

/**
 * Reads frames from an {@link ImageReader}, converts them to gray data and passes them to the {@link Detector}.
 */
public class ImageReaderProducer implements ImageReader.OnImageAvailableListener, DataProducer {

    /**
     * Surface of the current reader; the EGL window surface renders into it, which is what makes
     * images available.
     */
    private Surface surface;
    private WindowSurface renderer;
    /**
     * Wraps the current reader; images and closing requests go through it so a reader is closed
     * only when it is safe.
     */
    private ReaderHolder readerHolder;

    /**
     * Reader size in pixels; these defaults hold until openSurface replaces them with the computed
     * even-aligned size.
     */
    private int width = 480;
    private int height = 640;

    /**
     * 上层的检测器。
     */
    private Detector detector = null;

    /**
     * Shared frame description given by configure; it is overwritten for every frame rather than
     * copied, so it must be set before processBuffer runs.
     */
    private DetectionFrameData frameData = null;
    /**
     * Detection orientation from configure; it is stamped on each frame and on each non-null
     * detection result.
     */
    private int displayRotation = 90;
    /**
     * Effect orientation from configure; the gray image rotation is derived from it, 90 or 180
     * degrees back depending on mirroring.
     */
    private int outputRotation = 90;
    private RegionCallback regionCallback = null;
    /**
     * Reuses gray byte arrays between frames; recycleFrame returns them here and processBuffer
     * takes them back.
     */
    private ObjectPool<byte[]> bufferPool = new ObjectPool<>(4);
    /**
     * Bytes needed for one gray frame, one per pixel, so width times height; a pooled array of any
     * other length is discarded.
     */
    private int frameBufferSize = 0;
    /**
     * Byte distance between rows of the RGBA plane, taken from each image; it can exceed four
     * times the width when rows are padded.
     */
    private int rowStride = 0;
    /**
     * Set when reading images is unsupported and an error callback exists; the finally block of
     * onImageAvailable then releases the reader and surface.
     */
    private boolean needsCleanup = false;
    /**
     * False from openSurface until configure; frames arriving in between are reported with a null
     * result.
     */
    private boolean initialized = false;
    /**
     * Passed to ImageReader.newInstance as the number of images that may be held at once.
     */
    private int maxImages;
    /**
     * The latest detection result.
     */
    private volatile PreviewFrame result;
    /**
     * Set by stop and cleared by configure; checked both before acquiring an image and again just
     * before detection.
     */
    private volatile boolean stopped;

    private ErrorCallback errorCallback;
    /**
     * Normalised crop rectangle covering the whole frame; it is copied into the frame data and
     * passed with every region callback.
     */
    private final RectF cropRect = new RectF(0.f, 0.f, 1.f, 1.f);
    private TimeConsumingCollector timeCollector;
    /**
     * Front-camera flag from configure; it selects the rotation offset used for the gray image.
     */
    private boolean mirrored;
    /**
     * Ratio of the capture height to the reader height, 1 when no downscaling happened; exposed
     * through getScale.
     */
    private float scale = 1.f;

    /**
     * Construct a new ImageReaderProducer.
     */
    public ImageReaderProducer(int maxImages) {

        this.maxImages = maxImages;
    }


    /**
     * Rounds odd sizes up by one, so 479 becomes 480 and 480 stays 480.
     */
    private int alignToEven(int size) {
        return size % 2 != 0 ? size + 1 : size;
    }

    /**
     * Calculates the size of the ImageReader. Heights of 640 and more are scaled down to 640,
     * otherwise width and height are aligned to even numbers.
     *
     * @param width the width of container
     * @param height the height of container
     *
     * @return a FrameSize object that stores the size
     */
    private FrameSize computeSize(int width, int height) {
        // Example: a 720 by 1280 capture gives rate 2.0, width 360 and height 640 with scale 2; a
        // 481 by 479 capture stays unscaled and becomes 482 by 480.
        FrameSize res = new FrameSize();
        if (height < 640) {
            res.width = alignToEven(width);
            res.height = alignToEven(height);
            // The scale field is updated as a side effect, so openSurface and getScale see the
            // ratio of the latest computation.
            scale = 1.f;
            return res;
        }

        float rate = height / 640.0f;
        // Width is divided by the same rate so the aspect ratio is kept; truncation to int may
        // leave it odd, hence the alignment below.
        int w = (int) (width / rate);
        res.width = alignToEven(w);
        res.height = 640;
        scale = rate;
        return res;
    }

    /**
     * Converts the buffer to gray data, fills the frame data and runs the detector.
     *
     * @param buffer the original input buffer
     */
    private void processBuffer(final ByteBuffer buffer) {
        // Marked before the detector check, so frame data claims image data even when no detector
        // is set.
        frameData.hasImageData = true;

        PreviewFrame result = null;
        if (detector != null) {
            byte[] bytes = null;
            // A pooled array is reused only if its length matches the current frame size; after a
            // size change, old arrays are replaced with fresh ones.
            bytes = bufferPool.acquire();
            if (bytes == null || bytes.length != frameBufferSize) {
                bytes = new byte[frameBufferSize];
            }

            //CPU转灰度
            InsideAd.begin("MTArgbToGray");

            TimeConsumingCollector collector = timeCollector;
            if (collector != null) {
                collector.begin("primary_rgba_to_gray");
            }
            // The conversion reads the RGBA plane using the row stride, so padding bytes at row
            // ends are skipped rather than read as pixels.
            YuvUtils.rgbaToGray(buffer, rowStride, bytes, width, height);
            // The collector field is read again because another thread may swap it while the
            // conversion runs.
            collector = timeCollector;
            if (collector != null) {
                collector.end("primary_rgba_to_gray");
            }

            InsideAd.end();


            frameData.grayImage.data = bytes;
            frameData.grayImage.width = width;
            frameData.grayImage.height = height;
            frameData.outputRotation = outputRotation;
            frameData.grayImage.valid = true;
            if (mirrored) {
                // Example: with output rotation 90, a mirrored frame gets rotation 270 and a
                // non-mirrored frame gets 0; adding 360 keeps the value non-negative before the
                // modulo.
                frameData.grayImage.rotation = (outputRotation - 180 + 360) % 360;
            }
            else {
                frameData.grayImage.rotation = (outputRotation - 90 + 360) % 360;
            }

            frameData.rgbaImage.buffer = buffer;
            frameData.rgbaImage.width = width;
            frameData.rgbaImage.height = height;
            // The assignment inside the argument sets the RGBA rotation equal to the gray rotation
            // and derives one EXIF orientation that both images then share.
            frameData.rgbaImage.exifOrientation = OrientationUtil.toExifOrientation(
                    frameData.rgbaImage.rotation = frameData.grayImage.rotation);
            frameData.rgbaImage.rowStride = rowStride;
            frameData.grayImage.exifOrientation = frameData.rgbaImage.exifOrientation;
            frameData.displayRotation = displayRotation;
            frameData.timeCollector = timeCollector;
            frameData.cropRect.set(cropRect);
            // Stop can arrive during conversion; the gray array goes back to the pool and the
            // image is closed, and the early return leaves the previous result in place.
            if (stopped) {
                if (Logger.isEnabled()) {
                    Logger.debug("ImageReaderProducer", "onImageAvailable processDetectData onData begin, return .the curr state is stopping");
                }
                recycleFrame(frameData.grayImage, frameData.extra);
                return;
            }

            if (frameData.statisticsEnabled) {
                StatisticsManager.getInstance().getRecorder().record("prepare_detect", 7);
            }
            // The detector reads the frame data filled above; the gray array is not returned to
            // the pool here, which is left to recycleFrame.
            result = detector.detect(frameData);
            if (frameData.statisticsEnabled) {
                StatisticsManager.getInstance().getRecorder().record("detected_ext", 8);
            }
            if (result != null) {
                // The result carries the detection orientation so consumers can map it back to the
                // display.
                result.orientation = displayRotation;
            }
        }

        // A null detector stores a null result, which is then reported for this frame.
        this.result = result;
    }

    private void releaseReader() {
        if (readerHolder != null) {
            // Force close discards any tracked images and closes the reader immediately, unlike
            // the deferred close used when a reader is replaced.
            readerHolder.forceClose();
            readerHolder = null;
        }
    }

    private void recycleHeldImage(Object extra) {
        // Only extras produced by onImageAvailable are closed; any other object, including null,
        // is ignored.
        if (extra instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) extra;
            // Recycling goes through the reader holder that produced the image, so a replaced
            // reader can close once its last image returns.
            imageHolder.owner.recycleImage(imageHolder);
        }
    }

    /**
     * Creates the ImageReader and the window surface that renders into it.
     */
    public EglSurfaceBase openSurface(EglCore eglCore, Handler handler, int capWidth, int
            capHeight) {
        // The producer stays unready until configure is called again for the new reader.
        initialized = false;
        FrameSize size = computeSize(capWidth, capHeight);
        width = size.width;
        height = size.height;
        // The reader uses the computed size, RGBA pixels and the configured image limit; frames
        // reach it when the returned surface is rendered to.
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, maxImages);

        if (readerHolder != null) {
            // 关闭现有的reader
            readerHolder.requestClose();
        }
        readerHolder = new ReaderHolder(reader);
        surface = reader.getSurface();
        // Callbacks run on the given handler's thread.
        reader.setOnImageAvailableListener(this, handler);
        // Sized for one gray byte per pixel of the new reader.
        frameBufferSize = width * height;


        if (Logger.isEnabled()) {
            Logger.debug("ImageReaderProducer", "image reader width,height:" + width + "," + height);
        }
        renderer = new WindowSurface(eglCore, surface, false);
        return renderer;
    }

    @Override
    public void stop() {
        // Only blocks further detection; the reader keeps running and frames are reported with a
        // null result until configure runs again.
        stopped = true;
    }

    /**
     * Set the callback that receives the region and the detection result of each frame.
     */
    @Override
    public void setRegionCallback(RegionCallback callback) {
        regionCallback = callback;
    }
    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }


    /**
     * 设置检测器，设置后采集的图像都会交由检测器检测.
     *
     * @param dele
     * @param context
     */
    @Override
    public void configure(Detector dele, DetectionFrameData context, FrameSize detectSize, FrameSize effectSize, boolean useCacheBitmap, int segOrientation, int effectOrientation, RectF cropRect, boolean enableTimeCollect, boolean isFrontCamera) {
        // Stores the frame data by reference; processBuffer overwrites its fields for every frame.
        detector = dele;
        frameData = context;
        displayRotation = segOrientation;
        outputRotation = effectOrientation;
        // Clearing stopped and setting initialized here is what resumes detection after
        // openSurface or stop.
        initialized = true;
        stopped = false;
        frameData.outputRotation = outputRotation;
        frameData.displayRotation = displayRotation;
        frameData.statisticsEnabled = enableTimeCollect;
        mirrored = isFrontCamera;
    }

    /**
     * Set the time collector which collects the time consuming
     * @param timeCollector
     */
    @Override
    public void setTimeCollector(TimeConsumingCollector timeCollector) {
        this.timeCollector = timeCollector;
    }

    /**
     * 回收帧数据和对应的Image
     *
     * @param frameBuffer
     * @param extra
     */
    public void recycleFrame(ImageBuffer frameBuffer, Object extra) {
        // Returns the gray array to the pool before reset, since reset may drop the reference.
        byte[] buffer = frameBuffer.data;
        if (buffer != null) {
            bufferPool.release(buffer);
        }

        frameBuffer.reset();

        // Images are closed only on API level 19 or higher; below that the holder is left
        // untouched.
        if (Build.VERSION.SDK_INT >= 19) {
            recycleHeldImage(extra);
        }
    }

    /**
     * 释放当前持有的surface.
     */
    @Override
    public void release() {
        // Releases the reader first, then the EGL surface that rendered into it.
        releaseReader();
        if (renderer != null) {
            renderer.releaseEglSurface();
            renderer = null;
        }
    }

    float getScale() {
        return scale;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        InsideAd.begin("MTReader");
        TimeConsumingCollector collector = timeCollector;
        if (collector != null) {
            // Ends the timing span named for image arrival for the frame that has just become
            // available.
            collector.end("primary_imr_image_available");
        }

        try {
            // Not ready yet: a null result is still reported so the callback receives one call per
            // frame.
            if (stopped || !initialized) {
                regionCallback.onRegion(null, cropRect);
                if (Logger.isEnabled()) {
                    Logger.warn("ImageReaderProducer", "onImageAvailable begin，"
                            + " return .the curr state is stopping" + " mIsInited："
                            + initialized + " mIsStop:" + stopped);
                }
                return;
            }

            Image image = null;
            try {
                TimeConsumingCollector timeCollectorTem = timeCollector;

                if (timeCollectorTem != null) {
                    timeCollectorTem.begin("primary_acquire_next_image");
                }

                // Acquire can throw when no image is pending or the reader is closed; both
                // exceptions are caught below.
                image = reader.acquireNextImage();
                timeCollectorTem = timeCollector;
                if (timeCollectorTem != null) {
                    timeCollectorTem.end("primary_acquire_next_image");
                }

                // Frames from a replaced reader are closed at once and not tracked, so that reader
                // can finish closing.
                if (readerHolder.reader != reader) {
                    image.close();
                    image = null;
                } else {
                    ImageHolder holder = new ImageHolder(readerHolder, image);

                    readerHolder.trackImage(holder);
                    // Storing the holder in the shared frame data is how recycleFrame later finds
                    // and closes this image.
                    frameData.extra = holder; // 缓存Image对象
                }
            } catch (IllegalStateException exception) {
                if (Logger.isEnabled()) {
                    Logger.debug("ImageReaderProducer", "acquireNextImage IllegalStateException:" + exception.toString(), exception);
                }
            } catch (UnsupportedOperationException unsupportedExp)  {
                if (Logger.isEnabled()) {
                    Logger.debug("ImageReaderProducer", "acquireNextImage UnsupportedOperationException:" + unsupportedExp.toString(), unsupportedExp);
                }

                // Without an error callback the exception is only logged and the null image path
                // below reports the previous result.
                ErrorCallback callback = errorCallback;
                if (callback != null) {
                    callback.onError(unsupportedExp);

                    regionCallback.onRegion(result, cropRect);
                    // Release is deferred to the finally block so it runs after this callback
                    // returns.
                    needsCleanup = true;
                    return;
                }
            }

            if (image == null) {
                if (Logger.isEnabled()) {
                    Logger.warn("ImageReaderProducer", "onImageAvailable image is null");
                }
                regionCallback.onRegion(result, cropRect);
                return;
            }

            Image.Plane[] planes = null;
            try {
                // A runtime failure while reading planes is printed and treated like missing
                // planes.
                planes = image.getPlanes();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }

            if (planes == null) {
                if (Logger.isEnabled()) {
                    Logger.warn("ImageReaderProducer", "onImageAvailable planes is null");
                }
                regionCallback.onRegion(result, cropRect);
                return;
            }

            // RGBA images use a single plane, so plane 0 holds all pixels and its stride.
            rowStride = planes[0].getRowStride();

            final ByteBuffer buffer = planes[0].getBuffer();
            // Checked again because stop can arrive while the image was being acquired; the image
            // is closed and the previous result reported.
            if (stopped) {
                recycleHeldImage(frameData.extra);
                regionCallback.onRegion(result, cropRect);

                if (Logger.isEnabled()) {
                    Logger.warn("ImageReaderProducer", "onImageAvailable processDetectData begin, return .the curr state is stopping");
                }
                return;
            }

            processBuffer(buffer);

            // The image stays open after this call; it is closed when recycleFrame receives the
            // frame's extra.
            regionCallback.onRegion(result, cropRect);
        } finally {
            // Runs on every exit path, including early returns, so a failed reader is released
            // exactly once.
            if (needsCleanup) {
                needsCleanup = false;
                release();
            }
            InsideAd.end();
        }
    }


    /**
     * Pairs an acquired image with the holder of its reader; the owner is used as the lock when
     * the image is closed.
     */
    private static class ImageHolder {

        private final ReaderHolder owner;

        private Image image;

        /**
         * 使用 owner 做并发同步
         * @param image
         */
        private ImageHolder(ReaderHolder owner, Image image) {
            this.owner = owner;
            this.image = image;
        }
    }

    /**
     * 跟踪已获取图片的生命周期，请求关闭后当无未关闭的图片时才关闭imagereader
     *
     */
    private static class ReaderHolder {

        /**
         * Images acquired from this reader and not yet recycled; the reader may close on request
         * only when this set is empty.
         */
        private Set<ImageHolder> unclosedImages = new HashSet<>();

        /**
         * Set by requestClose; once set, the last recycled image triggers the close.
         */
        private boolean closeRequested;

        private ImageReader reader;

        private ReaderHolder(ImageReader reader) {
            this.reader = reader;
        }


        /**
         * 请求关闭reader，当无未回收的image时将关闭reader
         */
        private void requestClose() {
            // If no images are outstanding the reader closes at once; otherwise closing waits for
            // recycleImage.
            synchronized (this) {
                closeRequested = true;
                closeIfDone();
            }
        }

        private void trackImage(ImageHolder image) {
            synchronized (this) {
                unclosedImages.add(image);
            }
        }

        private void forceClose() {
            synchronized (this) {
                // Cleared images are not closed individually; closing the reader follows right
                // after.
                if (!unclosedImages.isEmpty()) {
                    Logger.debug("ImageReaderProducer", "forceClose mUnClosedImage is not empty!");
                    unclosedImages.clear();
                }
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            }
        }


        private void recycleImage(ImageHolder imageHolder) {
            synchronized (this) {
                // Only tracked images are closed, so recycling the same holder twice, or after
                // forceClose, closes nothing and just logs.
                if (unclosedImages.remove(imageHolder)) {
                    Image img = imageHolder.image;
                    if (img != null) {
                        try {
                            img.close();
                        } catch (Exception exp) {
                            if (Logger.isEnabled()) {
                                Logger.debug("ImageReaderProducer", "close image error!" + exp.getMessage(), exp);
                            }
                        }
                    }
                } else {
                    Logger.debug("ImageReaderProducer", "recycleImage cancel,the object is no longer in the mUnClosedImage cache");
                }
                // Called in both branches so a pending close request is honoured after every
                // recycle.
                closeIfDone();
            }

        }

        private void closeIfDone() {
            // Re-entering the same monitor is allowed, so calling this from requestClose or
            // recycleImage does not block.
            synchronized (this) {
                if (closeRequested && unclosedImages.isEmpty()) {
                    Logger.debug("ImageReaderProducer", "recycle all image, close imageReader");
                    ImageReader imageReader = reader;
                    if (imageReader != null) {
                        // The reader reference is cleared so a later forceClose or closeIfDone
                        // does not close it twice.
                        imageReader.close();
                        reader = null;
                    }
                }
            }

        }
    }
}
