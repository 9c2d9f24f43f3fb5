/*
 * Runs a stroke-driven mask editor on a GL surface. It records each stroke's points, feeds them to
 * a native ImageSegment built on the source image, and hands the resulting mask bitmap to a
 * BackgroundSmartFineTuneGroup for drawing. Construction loads the optional starting mask into the
 * group and starts segmentation on a cached pool thread. A one-shot latch makes later native undo
 * calls wait until that setup ends. Points are mapped from ScrawlPoint coordinates to fractions of
 * the image, using aspect values computed once and cached. A stroke begins by clearing the point
 * list, each render callback appends a point, and exportMask segments a snapshot of that list on a
 * background thread.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.dallator.core.processor.ImageSegment;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.listener.ScrawlPoint;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.widget.UpShowView;

public class BackgroundSmartFineTuneGLTool extends ScrawlView<BackgroundSmartFineTuneGroup> {
  public static String TAG = "i0";
  /**
   * point source
   */
  private ArrayList<PointF> points = new ArrayList<>();
  /**
   * True when the constructor got no mask. In that case applyEdits does nothing.
   */
  private boolean noSource;
  private boolean aspectEqual;
  /**
   * fitWidth and fitHeight hold the size the image takes when fitted into the view. A value of 0
   * means not yet computed, so each is worked out on first use and then kept.
   */
  private float fitWidth;
  private float fitHeight;
  /**
   * Guards computeAspect so the ratios are taken from the view size only once. A later view resize
   * does not update isTallerThanView or aspectEqual.
   */
  private boolean aspectComputed;
  private boolean isTallerThanView;
  private NativeBitmap sourceBitmap;
  private ImageSegment imageSegment;
  private Bitmap maskBitmap;
  /**
   * Opened once segmentation setup ends, whether it succeeded or threw. Undo tasks wait on it
   * before calling the native undo.
   */
  private final CountDownLatch segmentationReady = new CountDownLatch(1);

  public BackgroundSmartFineTuneGLTool(Context context, MTGLSurfaceView glView, UpShowView upShowView, BackgroundColor listener,
                                       NativeBitmap sourceBitmap, NativeBitmap mask) {
    super(context, glView, upShowView, listener);
    hasImage = true;
    initImages(sourceBitmap, mask);
  }

  private void initImages(NativeBitmap sourceBitmap, NativeBitmap mask) {
    imageSegment = new ImageSegment();
    this.sourceBitmap = sourceBitmap;
    // A missing mask still leads to setSourceBitmap(null) below, which makes the group use its
    // default mask.
    noSource = (mask == null);
    if (!noSource) {
      // With a starting mask, the editor is enabled and a first step is recorded on the stack.
      setEnabledFlag(true);
      stack.addSteps(scrawlMode);
    }
    // draw mask
    tuneGroup.setSourceBitmap(mask);
    // processing source image
    runSegmentation();
    // Progress is reported as complete right away, while segmentation is still running on its pool
    // thread.
    listener.setProgress(1f);
  }

  private void addPoint(float x, float y) {
    Logger.logError(TAG, "x1 = " + x + "  y = " + y);
    // Y is mapped before X. Both calls run computeAspect, but only the first one does any work.
    float mappedY = mapY(y);
    float mappedX = mapX(x);
    Logger.logError(TAG, "x2 = " + mappedX + "  y2 = " + mappedY);
    this.points.add(new PointF(mappedX, mappedY));
  }

  private float mapX(float screenX) {
    computeAspect();
    float originX;
    if (aspectEqual || !isTallerThanView) {
      // Used when the aspects match or the image is wider than the view: -1 maps to 0, 0 to 0.5
      // and 1 to 1.
      originX = (screenX + 1) / 2;
    } else {
      // The image is taller than the view, so it fills the view height and is narrower than the
      // view. Example: a 1080x1920 view and a 1000x2000 image give fitWidth 960, and screenX 0.5
      // gives 540 / 1920 + 0.5 = 0.78125.
      float lx = 1f * view.getWidth() * screenX;
      float rh = 2f * getFitWidth();
      originX = lx / rh + 0.5f;
    }
    return originX;
  }

  private float mapY(float screenY) {
    computeAspect();
    float originY;
    if (aspectEqual || isTallerThanView) {
      // Y is flipped here: 1 maps to 0 and -1 maps to 1.
      originY = (1f - screenY) / 2;
    } else {
      // The image is wider than the view, so it fills the view width. Example: a 1080x1920 view
      // and a 2000x1000 image give fitHeight 540, and screenY 0.1 gives 0.5 - 192 / 1080 ≈ 0.322.
      float ly = 1f * view.getHeight() * screenY;
      float rh = 2f * getFitHeight();
      originY = 0.5f - ly / rh;
    }
    return originY;
  }

  private void computeAspect() {
    if (!aspectComputed) {
      aspectComputed = true;
      // Both ratios are height over width. Equality is an exact float compare, so near-equal
      // aspects take the scaled branches.
      float ratioImg = sourceBitmap.getHeight() * 1f / sourceBitmap.getWidth();
      float ratioEdit = view.getHeight() * 1f / view.getWidth();
      isTallerThanView = ratioImg > ratioEdit;
      aspectEqual = ratioImg == ratioEdit;
    }
  }

  private boolean hasEditHistory() {
    // True once more than one step exists, or once the group has received a mask bitmap through
    // exportMask.
    return stack.getCurrentStep() > 1 || tuneGroup.isMaskReady();
  }

  private void runSegmentation() {
    ThreadPoolManager.getCachedExecutor().execute(() -> {
      try {
        imageSegment.setImage(sourceBitmap, null, null,
            sourceBitmap.getWidth(), sourceBitmap.getHeight(), 40, 2, 0, true, false);
      } finally {
        // Counting down in finally keeps undo tasks from blocking forever if setImage throws.
        segmentationReady.countDown();
      }
    });
  }

  @Override
  public boolean undo() {
    // The native undo runs later on a CPU pool thread, after segmentation setup. super.undo()
    // below returns without waiting for it.
    ThreadPoolManager.getCpuExecutor().execute(() -> {
      try {
        segmentationReady.await();
      } catch (InterruptedException e) {
        // An interrupt restores the flag and skips the native undo for this call.
        Thread.currentThread().interrupt();
        return;
      }
      imageSegment.undo(sourceBitmap.getBitmapBGRX(), 1);
    });
    return super.undo();
  }

  public void applyEdits() {
    // Only has an effect when a starting mask was given. The group then redraws from the source
    // texture on the GL thread.
    if (!noSource) {
      tuneGroup.applyTextureTuneAsync();
      view.requestRender();
    }
  }

  public void commitEdit(Context context) {
    // Records a step for the current scrawl mode, then lets the group show the default-mask hint
    // if needed and redraw.
    setEnabledFlag(true);
    stack.addSteps(scrawlMode);
    tuneGroup.saveHint(context);
    view.requestRender();
  }

  /**
   * The callback fires exactly once. It gets null at once, on the calling thread, when there is
   * no edit history. Otherwise the mask is read on the GL thread and delivered on the main thread,
   * while a pool thread blocks waiting for the GL work.
   */
  public void setDrawListener(BitmapCallback callback) {
    if (hasEditHistory()) {
      // read the mask on the GL thread, then deliver it on the main thread
      ThreadPoolManager.getCachedExecutor().execute(() -> runOnGlThreadAndWait(() -> {
        NativeBitmap bitmap = NativeBitmap.createBitmap();
        NativeBitmap outMask = ((BackgroundSmartFineTuneGroup) tuneGroup).captureBitmap(bitmap);
        SingleThreadUtil.runOnMainThread(() -> callback.onResult(outMask));
      }));
    } else {
      callback.onResult(null);
    }
  }

  @Override
  protected void setRenderCallback(ScrawlPoint listener) {
    // The point is stored in image fractions before the base class handles the callback.
    addPoint(listener.getX(), listener.getY());
    super.setRenderCallback(listener);
  }

  protected float getFitHeight() {
    // A value of 0 marks an uncomputed result. Example: a 2000x1000 image (ratio 0.5) in a
    // 1080x1920 view is wider than the view, so fitHeight = 0.5 * 1080 = 540.
    if (fitHeight == 0) {
      float ratioImg = sourceBitmap.getHeight() * 1f / sourceBitmap.getWidth();
      float ratioEdit = view.getHeight() * 1f / view.getWidth();
      if (ratioImg > ratioEdit) {
        this.fitHeight = view.getHeight();
      } else {
        this.fitHeight = ratioImg * view.getWidth();
      }
    }
    return fitHeight;
  }

  @Override
  protected void onScrawlStart(ScrawlPoint listener) {
    // Each stroke starts with an empty point list, so exportMask sends only the latest stroke.
    points.clear();
    Logger.logError(TAG, "onScrawlStart");
    super.onScrawlStart(listener);
  }

  @Override
  public void setBlurArea(boolean isUp) {
    // The base class gets true in every scrawl mode except ERASER, whatever isUp holds.
    super.setBlurArea(scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER);
  }

  protected float getFitWidth() {
    if (fitWidth == 0) {
      float ratioImg = sourceBitmap.getHeight() * 1f / sourceBitmap.getWidth();
      float ratioEdit = view.getHeight() * 1f / view.getWidth();
      if (ratioImg > ratioEdit) {
        // A taller image is fitted to the view height, so width = height / ratio, e.g. 1920 / 2 =
        // 960.
        this.fitWidth = view.getHeight() / ratioImg;
      } else {
        this.fitWidth = view.getWidth();
      }

    }
    return fitWidth;
  }

  @Override
  public void setScale(float value) {
    tuneGroup.setScale(1f);
  }

  @Override
  protected BackgroundSmartFineTuneGroup createTuneGroup() {
    return new BackgroundSmartFineTuneGroup(context);
  }

  public void exportMask() {
    // Copied before leaving this thread, so a new stroke clearing points does not change the list
    // being segmented.
    ArrayList<PointF> strokePoints = new ArrayList<>(points);
    SingleThreadUtil.runInBackground(() -> {
      try {
        // The previous mask is recycled before a new one of the source size replaces it.
        if (maskBitmap != null) {
          maskBitmap.recycle();
        }
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The second argument is true only in ERASER mode. maskBitmap, freshly created above, is
        // the bitmap then handed to the group.
        imageSegment.addPoints(strokePoints, scrawlMode == AbsBaseScrawlGroup.ScrawlMode.ERASER, false, maskBitmap, null);

        // apply the mask to group
        ((BackgroundSmartFineTuneGroup) tuneGroup).applyMaskBitmap(maskBitmap);
        view.requestRender();
      } catch (Throwable e) {
        // Any Throwable, errors included, is printed and reported to Crashlytics instead of ending
        // the background task.
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    });
  }

  /**
   * Receives the captured mask, or null when there is no edit history.
   */
  public interface BitmapCallback {
    void onResult(NativeBitmap mask);
  }
}
