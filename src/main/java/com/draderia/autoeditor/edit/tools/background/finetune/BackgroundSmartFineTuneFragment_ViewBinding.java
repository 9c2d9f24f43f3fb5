/*
 * Copies views out of an inflated layout into the fields of a BackgroundSmartFineTuneFragment,
 * then drops them again. The constructor looks up each view by its id and assigns it with the
 * expected type. unbind nulls the same 22 fields. It works once per binding, because it clears the
 * stored target first and throws on a second call. The fragment must not use these fields after
 * unbind.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.elrovan.core.IdRes;

import me.grantland.widget.AutofitTextView;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.opengl.widget.UpShowView;

public class BackgroundSmartFineTuneFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind. Null is the only sign that the bindings
   * were already cleared.
   */
  private BackgroundSmartFineTuneFragment target;

  public BackgroundSmartFineTuneFragment_ViewBinding(BackgroundSmartFineTuneFragment target,
      View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws an IllegalStateException when no view has the
    // id or the view is not of the given class. A layout missing any of these views therefore
    // fails here, not later, and the quoted text names the field in that error.
    target.glsurfaceview = Utils.findRequiredViewAsType(source, IdRes.glsurfaceview, "field 'glsurfaceview'", MTGLSurfaceView.class);
    target.upShowView = Utils.findRequiredViewAsType(source, IdRes.upShowView, "field 'upShowView'", UpShowView.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, IdRes.btnUndo, "field 'btnUndo'", ImageButton.class);
    target.btnRedo = Utils.findRequiredViewAsType(source, IdRes.btnRedo, "field 'btnRedo'", ImageButton.class);
    target.btnOri = Utils.findRequiredViewAsType(source, IdRes.btnOri, "field 'btnOri'", ImageButton.class);
    target.sbScale = Utils.findRequiredViewAsType(source, IdRes.sbScale, "field 'sbScale'", SeekBar.class);
    target.rlSb = Utils.findRequiredViewAsType(source, IdRes.rlSb, "field 'rlSb'", PercentRelativeLayout.class);
    target.icAuto = Utils.findRequiredViewAsType(source, IdRes.icAuto, "field 'icAuto'", ImageView.class);
    target.tvAuto = Utils.findRequiredViewAsType(source, IdRes.tvAuto, "field 'tvAuto'", AutofitTextView.class);
    target.rlBtnAuto = Utils.findRequiredViewAsType(source, IdRes.rlBtnAuto, "field 'rlBtnAuto'", RelativeLayout.class);
    // The id and the field name differ here (ivSmart versus mIvSmart). The error text uses the
    // field name, so a failure points at the Java field.
    target.mIvSmart = Utils.findRequiredViewAsType(source, IdRes.ivSmart, "field 'mIvSmart'", ImageView.class);
    target.mTvSmart = Utils.findRequiredViewAsType(source, IdRes.tvSmart, "field 'mTvSmart'", AutofitTextView.class);
    target.rlBtnSmart = Utils.findRequiredViewAsType(source, IdRes.rlBtnSmart, "field 'rlBtnSmart'", RelativeLayout.class);
    target.icEraser = Utils.findRequiredViewAsType(source, IdRes.icEraser, "field 'icEraser'", ImageView.class);
    target.tvEraser = Utils.findRequiredViewAsType(source, IdRes.tvEraser, "field 'tvEraser'", AutofitTextView.class);
    target.rlBtnEraser = Utils.findRequiredViewAsType(source, IdRes.rlBtnEraser, "field 'rlBtnEraser'", RelativeLayout.class);
    target.rlItemEditMenu = Utils.findRequiredViewAsType(source, IdRes.rlItemEditMenu, "field 'rlItemEditMenu'", RelativeLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, IdRes.btnCancel, "field 'btnCancel'", RelativeLayout.class);
    target.btnOk = Utils.findRequiredViewAsType(source, IdRes.btnOk, "field 'btnOk'", RelativeLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, IdRes.rlBottomBar, "field 'rlBottomBar'", LinearLayout.class);
    target.tvProgressPercent = Utils.findRequiredViewAsType(source, IdRes.tvProgressPercent, "field 'tvProgressPercent'", TextView.class);
    target.magnifierFrameView = Utils.findRequiredViewAsType(source, IdRes.magnifierFrameView, "field 'magnifierFrameView'", MagnifierFrameView.class);
  }

  @Override
  public void unbind() {
    BackgroundSmartFineTuneFragment target = this.target;
    // A second unbind reaches this check with a null target and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before nulling the views is what makes the next call hit the
    // guard above.
    this.target = null;

    target.glsurfaceview = null;
    target.upShowView = null;
    target.btnUndo = null;
    target.btnRedo = null;
    target.btnOri = null;
    target.sbScale = null;
    target.rlSb = null;
    target.icAuto = null;
    target.tvAuto = null;
    target.rlBtnAuto = null;
    target.mIvSmart = null;
    target.mTvSmart = null;
    target.rlBtnSmart = null;
    target.icEraser = null;
    target.tvEraser = null;
    target.rlBtnEraser = null;
    target.rlItemEditMenu = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.rlBottomBar = null;
    target.tvProgressPercent = null;
    target.magnifierFrameView = null;
  }
}
