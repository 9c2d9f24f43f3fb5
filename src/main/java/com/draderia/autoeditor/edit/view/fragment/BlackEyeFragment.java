/*
 * Retouches dark circles under the eyes on top of the scrawl base fragment: it processes a copy of
 * the current image in the background and loads the result into a ToneEditor used by the brush.
 * initWidgets wires the views first, then initData creates the GL tool and starts the background
 * job that fills it. A single black-eye button drives this fragment's only mode, SCRAWL_SEVERE.
 * Selecting it clears the base icon state, switches the tool to severe scrawl and highlights the
 * button. OK and cancel log event strings through StringValidator, plus a "use" event when the
 * tool holds any undo or redo step.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.ConvralerFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.face.InterPoint;
import org.dallator.core.processor.RemoveBlackEyeProcessor;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.base.ToneEditor;

public class BlackEyeFragment extends BaseScrawlFragment<ToneEditor> {

  private TextView mTvBlackEye;
  private ImageView mIvBlackEye;

  @Override
  protected int getLayoutRes() {
    return LayoutRes.fragment_black_eye;
  }

  @Override
  protected String getEditFucName() {
    return "dkcircl";
  }

  @Override
  protected void initWidgets() {
    super.initWidgets();
    initViews(mRootView);
    initData();
  }

  @Override
  protected void selectLastMode() {
    super.selectLastMode();
    // Only SCRAWL_SEVERE restores this fragment's button; any other last mode is left to the base
    // class.
    switch (mLastMode) {
      case SCRAWL_SEVERE:
        scrawlSevereBtnSelected();
        break;
      default:
        break;
    }
  }

  @Override protected boolean isSampleFuncFragment() {
    return true;
  }

  @Override protected BaseFunctionModel getFeatureModel() {
    return new ConvralerFunctionModel();
  }

  private void initData() {
    // The tool must exist before the background task starts, because that task loads its result
    // into mScrawlGLTool.
    mScrawlGLTool = new ToneEditor(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
    initGLTool();
    // Face detection and processing run on a pool thread; the result reaches the tool only through
    // loadBitmap and requestRender.
    ThreadPoolManager.execute(new Runnable() {
      @Override
      public void run() {
        NativeBitmap pic = mEditController.getCurrentBitmap();
        // With no usable image, for example a recycled one or one with zero width, nothing is
        // loaded into the tool.
        if (pic == null || pic.isRecycled() || pic.getWidth() <= 0 || pic.getHeight() <= 0) {
          return;
        }

        NativeBitmap bmp = pic.copy();
        FaceData faceData = FaceDetectHelper.getInstance().detectFaces(bmp);
        if (faceData != null && faceData.getFaceCount() > 0) {
          InterPoint interPoint = new InterPoint();
          // The interpolated points are computed from pic, while the correction itself is written
          // into bmp.
          interPoint.run(pic, faceData);
          RemoveBlackEyeProcessor.autoRemoveBlackEye(bmp, faceData, interPoint, 0.6f);
        } else {
          // No face found: fall back to a solid red mask covering the whole image
          Bitmap circleBmp = Bitmap.createBitmap(bmp.getWidth() / 8, bmp.getHeight() / 8, Bitmap.Config.RGB_565);
          // The mask is one eighth of each side, so a 1600x1200 image gets a 200x150 RGB_565 mask,
          // filled opaque red below.
          Canvas canvas = new Canvas(circleBmp);
          canvas.drawARGB(255, 255, 0, 0);
          RemoveBlackEyeProcessor.removeBlackEye(bmp, circleBmp);
          // The mask is only needed by removeBlackEye, so its pixels are released right after.
          circleBmp.recycle();
        }
        mScrawlGLTool.loadBitmap(bmp, true);
        mScrawlGLTool.requestRender();

      }
    });
  }

  private void initViews(View rootView) {
    TextView title = (TextView) rootView.findViewById(IdRes.tv_title);
    title.setText(StringRes.black_eye_title);
    rootView.findViewById(IdRes.black_eye_btn).setOnTouchListener(this);

    mIvBlackEye = (ImageView) rootView.findViewById(IdRes.iv_black_eye);
    mTvBlackEye = (TextView) rootView.findViewById(IdRes.tv_black_eye);

    mTvBlackEye = (TextView) rootView.findViewById(IdRes.tv_black_eye);

    // The button is drawn selected from the start, before any touch has chosen a mode.
    mIvBlackEye.setImageResource(DrawableRes.ic_black_eye_selected);
    mTvBlackEye.setTextColor(getResources().getColor(ColorRes.selected_text_color));

    TextView penSizeAdjustTv = (TextView) rootView.findViewById(IdRes.tv_pen_size);
    addPenSizeAdjustFunction(rootView, penSizeAdjustTv);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Touches on the black-eye button are handled here; every other view goes to the base class.
    if (v.getId() == IdRes.black_eye_btn) {
      return onTouchBlackEye(event);
    }
    return super.onTouch(v, event);
  }

  private boolean onTouchBlackEye(MotionEvent event) {
    // Only ACTION_DOWN can switch the mode, and only when it is not already SCRAWL_SEVERE, so move
    // and up events do no icon work; every event still reaches onTouchShowScrawlAreaAnim.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (mCurrentMode != Mode.SCRAWL_SEVERE) {
        scrawlSevereBtnSelected();
      }
    }
    return super.onTouchShowScrawlAreaAnim(event);
  }

  private void scrawlSevereBtnSelected() {
      // Must run before mCurrentMode is set: clearIconStatus checks the old mode to decide whether
      // to reset this button.
      this.clearIconStatus();
      this.mCurrentMode = Mode.SCRAWL_SEVERE;
      this.mScrawlGLTool.useSevereScrawl();
      this.mIvBlackEye.setImageResource(DrawableRes.ic_black_eye_selected);
      this.mTvBlackEye.setTextColor(getResources().getColor(ColorRes.selected_text_color));
  }

  @Override
  protected void clearIconStatus() {
    super.clearIconStatus();
    ColorStateList btnTextColor = getResources().getColorStateList(ColorRes.btn_text_color);
    // The button is reset only when the mode being left is this fragment's own; other icons are
    // handled by super.clearIconStatus().
    if (this.mCurrentMode == Mode.SCRAWL_SEVERE) {
        this.mIvBlackEye.setImageResource(DrawableRes.ic_black_eye_normal);
        this.mTvBlackEye.setTextColor(btnTextColor);
    }
  }

  @Override
  protected void statisticsOk() {
    super.statisticsOk();
    StringValidator.validate("retouch_dark_circles_save");
    // "use" is logged only when the tool reports undo or redo history; a save with no history logs
    // only the save event.
    if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
      StringValidator.validate("retouch_dark_circles_use");
    }
  }

  @Override
  protected void statisticsCancel() {
    // Unlike statisticsOk, this does not call the base implementation first.
    StringValidator.validate("retouch_dark_circles_discard");
    if (mScrawlGLTool.canUndo() || mScrawlGLTool.canRedo()) {
      StringValidator.validate("retouch_dark_circles_use");
    }
  }

  @Override protected void onFragmentAttachAnimEnd() {
    super.onFragmentAttachAnimEnd();
    // Key under which the one-time brush hint is tracked for this screen.
    checkFirstShowBrushHint("IS_FIRST_BLACK_EYE_BRUSH_HINT");
  }

  @Override
  protected boolean needShowBrushHint() {
    return true;
  }

  @Override
  protected boolean hasLibraryBtn() {
    return true;
  }

  @Override
  protected void go2VideoHelp() {
    super.go2VideoHelp();
    Intent intent = new Intent(mActivity, VideoHelpActivity.class);
    intent.putExtra("EXTRA_FROM", 6);
    startActivity(intent);
    StringValidator.validate("retouch_dark_circles_tutorial");
  }
}
