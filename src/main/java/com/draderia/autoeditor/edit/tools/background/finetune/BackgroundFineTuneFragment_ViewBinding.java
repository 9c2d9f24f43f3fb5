/*
 * ButterKnife view binding for BackgroundFineTuneFragment. The constructor looks up each of the
 * fragment's 22 view fields by id and assigns it, and unbind clears them all again.
 * ButterKnife.bind in the fragment's onCreateView creates this object and returns it as the
 * Unbinder that onDestroyView calls. Every bound field must stay non-private so this class, in the
 * same package, can assign it. Any new bound field must be added to both the constructor and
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

import com.elrovan.core.R;

import me.grantland.widget.AutofitTextView;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.opengl.widget.UpShowView;

public class BackgroundFineTuneFragment_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; once it is null, the bindings count as cleared.
     */
    private BackgroundFineTuneFragment target;

    /**
     * Each lookup uses findRequiredViewAsType, which throws if the id is missing from the layout
     * or the view has a different type. The quoted field name goes into that error message, so a
     * layout without any one of these ids fails the whole binding.
     */
    public BackgroundFineTuneFragment_ViewBinding(BackgroundFineTuneFragment backgroundFineTuneFragment, View view) {
        this.target = backgroundFineTuneFragment;
        // glsurfaceview, upShowView and magnifierFrameView feed the GL tool and the magnifier in
        // the fragment's initData.
        backgroundFineTuneFragment.glsurfaceview = Utils.findRequiredViewAsType(view, R.id.glsurfaceview, "field 'glsurfaceview'", MTGLSurfaceView.class);
        backgroundFineTuneFragment.upShowView = Utils.findRequiredViewAsType(view, R.id.up_show_view, "field 'upShowView'", UpShowView.class);
        backgroundFineTuneFragment.btnUndo = Utils.findRequiredViewAsType(view, R.id.btn_undo, "field 'btnUndo'", ImageButton.class);
        backgroundFineTuneFragment.btnRedo = Utils.findRequiredViewAsType(view, R.id.btn_redo, "field 'btnRedo'", ImageButton.class);
        backgroundFineTuneFragment.btnOri = Utils.findRequiredViewAsType(view, R.id.btn_ori, "field 'btnOri'", ImageButton.class);
        // sbScale and tvProgressPercent back the pen-size slider and its percentage label.
        backgroundFineTuneFragment.sbScale = Utils.findRequiredViewAsType(view, R.id.sb_scale, "field 'sbScale'", SeekBar.class);
        backgroundFineTuneFragment.rlSb = Utils.findRequiredViewAsType(view, R.id.rl_sb, "field 'rlSb'", PercentRelativeLayout.class);
        backgroundFineTuneFragment.icAuto = Utils.findRequiredViewAsType(view, R.id.ic_auto, "field 'icAuto'", ImageView.class);
        backgroundFineTuneFragment.tvAuto = Utils.findRequiredViewAsType(view, R.id.tv_auto, "field 'tvAuto'", AutofitTextView.class);
        backgroundFineTuneFragment.rlBtnAuto = Utils.findRequiredViewAsType(view, R.id.rl_btn_auto, "field 'rlBtnAuto'", RelativeLayout.class);
        backgroundFineTuneFragment.mIvSmart = Utils.findRequiredViewAsType(view, R.id.iv_smart, "field 'mIvSmart'", ImageView.class);
        backgroundFineTuneFragment.mTvSmart = Utils.findRequiredViewAsType(view, R.id.tv_smart, "field 'mTvSmart'", AutofitTextView.class);
        // rlBtnSmart and rlBtnEraser carry the selected state that the fragment switches between
        // when the brush mode changes.
        backgroundFineTuneFragment.rlBtnSmart = Utils.findRequiredViewAsType(view, R.id.rl_btn_smart, "field 'rlBtnSmart'", RelativeLayout.class);
        backgroundFineTuneFragment.icEraser = Utils.findRequiredViewAsType(view, R.id.ic_eraser, "field 'icEraser'", ImageView.class);
        backgroundFineTuneFragment.tvEraser = Utils.findRequiredViewAsType(view, R.id.tv_eraser, "field 'tvEraser'", AutofitTextView.class);
        backgroundFineTuneFragment.rlBtnEraser = Utils.findRequiredViewAsType(view, R.id.rl_btn_eraser, "field 'rlBtnEraser'", RelativeLayout.class);
        backgroundFineTuneFragment.rlItemEditMenu = Utils.findRequiredViewAsType(view, R.id.rl_item_edit_menu, "field 'rlItemEditMenu'", RelativeLayout.class);
        backgroundFineTuneFragment.btnCancel = Utils.findRequiredViewAsType(view, R.id.btn_cancel, "field 'btnCancel'", RelativeLayout.class);
        backgroundFineTuneFragment.btnOk = Utils.findRequiredViewAsType(view, R.id.btn_ok, "field 'btnOk'", RelativeLayout.class);
        backgroundFineTuneFragment.rlBottomBar = Utils.findRequiredViewAsType(view, R.id.rl_bottom_bar, "field 'rlBottomBar'", LinearLayout.class);
        backgroundFineTuneFragment.tvProgressPercent = Utils.findRequiredViewAsType(view, R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
        backgroundFineTuneFragment.magnifierFrameView = Utils.findRequiredViewAsType(view, R.id.magnifier_view, "field 'magnifierFrameView'", MagnifierFrameView.class);
    }

    /**
     * A second call throws IllegalStateException, because target is nulled before any field is
     * cleared.
     */
    @Override
    public void unbind() {
        BackgroundFineTuneFragment backgroundFineTuneFragment = this.target;
        if (backgroundFineTuneFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so that a repeated unbind hits the check above.
        this.target = null;
        // Nulling every field drops the fragment's references to views of the destroyed layout;
        // code that touches them after onDestroyView gets null.
        backgroundFineTuneFragment.glsurfaceview = null;
        backgroundFineTuneFragment.upShowView = null;
        backgroundFineTuneFragment.btnUndo = null;
        backgroundFineTuneFragment.btnRedo = null;
        backgroundFineTuneFragment.btnOri = null;
        backgroundFineTuneFragment.sbScale = null;
        backgroundFineTuneFragment.rlSb = null;
        backgroundFineTuneFragment.icAuto = null;
        backgroundFineTuneFragment.tvAuto = null;
        backgroundFineTuneFragment.rlBtnAuto = null;
        backgroundFineTuneFragment.mIvSmart = null;
        backgroundFineTuneFragment.mTvSmart = null;
        backgroundFineTuneFragment.rlBtnSmart = null;
        backgroundFineTuneFragment.icEraser = null;
        backgroundFineTuneFragment.tvEraser = null;
        backgroundFineTuneFragment.rlBtnEraser = null;
        backgroundFineTuneFragment.rlItemEditMenu = null;
        backgroundFineTuneFragment.btnCancel = null;
        backgroundFineTuneFragment.btnOk = null;
        backgroundFineTuneFragment.rlBottomBar = null;
        backgroundFineTuneFragment.tvProgressPercent = null;
        backgroundFineTuneFragment.magnifierFrameView = null;
    }
}
