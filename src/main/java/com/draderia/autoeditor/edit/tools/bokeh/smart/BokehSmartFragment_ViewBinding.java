/*
 * Connects BokehSmartFragment's view fields to the views of its inflated layout, and later
 * disconnects them. ButterKnife.bind, called from the fragment's onCreateView, creates this class
 * with the fragment and its root view. The constructor then looks up each id under that root and
 * casts the view to the field's type. unbind, called from onDestroyView, nulls the same fields and
 * its own target reference, so the fragment stops holding views from a destroyed layout. Each
 * instance supports exactly one bind followed by one unbind.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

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

import com.draderia.autoeditor.edit.view.widget.BokehSmartSurfaceView;
import com.elrovan.core.R;

import me.grantland.widget.AutofitTextView;

import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.opengl.widget.UpShowView;

public class BokehSmartFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value here is how a repeated unbind is
     * detected.
     */
    private BokehSmartFragment target;

    public BokehSmartFragment_ViewBinding (BokehSmartFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an IllegalStateException naming the field, using the
        // quoted description, when the id is missing or the view has another type. A layout change
        // that drops or retypes any of these ids therefore fails at bind time rather than on first
        // use.
        target.glsurfaceview = Utils.findRequiredViewAsType(source , R.id.glsurfaceview, "field 'glsurfaceview'", BokehSmartSurfaceView.class);
        target.upShowView = Utils.findRequiredViewAsType(source , R.id.up_show_view, "field 'upShowView'", UpShowView.class);
        target.btnUndo = Utils.findRequiredViewAsType(source , R.id.btn_undo, "field 'btnUndo'", ImageButton.class);
        target.btnRedo = Utils.findRequiredViewAsType(source , R.id.btn_redo, "field 'btnRedo'", ImageButton.class);
        target.btnOri = Utils.findRequiredViewAsType(source , R.id.btn_ori, "field 'btnOri'", ImageButton.class);
        target.sbScale = Utils.findRequiredViewAsType(source , R.id.sb_scale, "field 'sbScale'", SeekBar.class);
        target.rlSb = Utils.findRequiredViewAsType(source , R.id.rl_sb, "field 'rlSb'", PercentRelativeLayout.class);
        target.icAuto = Utils.findRequiredViewAsType(source , R.id.ic_auto, "field 'icAuto'", ImageView.class);
        target.tvAuto = Utils.findRequiredViewAsType(source , R.id.tv_auto, "field 'tvAuto'", AutofitTextView.class);
        target.rlBtnAuto = Utils.findRequiredViewAsType(source , R.id.rl_btn_auto, "field 'rlBtnAuto'", RelativeLayout.class);
        target.mIvSmart = Utils.findRequiredViewAsType(source , R.id.iv_smart, "field 'mIvSmart'", ImageView.class);
        target.mTvSmart = Utils.findRequiredViewAsType(source , R.id.tv_smart, "field 'mTvSmart'", AutofitTextView.class);
        target.rlBtnSmart = Utils.findRequiredViewAsType(source , R.id.rl_btn_smart, "field 'rlBtnSmart'", RelativeLayout.class);
        target.icEraser = Utils.findRequiredViewAsType(source , R.id.ic_eraser, "field 'icEraser'", ImageView.class);
        target.tvEraser = Utils.findRequiredViewAsType(source , R.id.tv_eraser, "field 'tvEraser'", AutofitTextView.class);
        target.rlBtnEraser = Utils.findRequiredViewAsType(source , R.id.rl_btn_eraser, "field 'rlBtnEraser'", RelativeLayout.class);
        target.rlItemEditMenu = Utils.findRequiredViewAsType(source , R.id.rl_item_edit_menu, "field 'rlItemEditMenu'", RelativeLayout.class);
        target.btnCancel = Utils.findRequiredViewAsType(source , R.id.btn_cancel, "field 'btnCancel'", RelativeLayout.class);
        // The fragment reads btnOk's window position to place the done tip, and uses rlBottomBar
        // as that popup's parent.
        target.btnOk = Utils.findRequiredViewAsType(source , R.id.btn_ok, "field 'btnOk'", RelativeLayout.class);
        target.rlBottomBar = Utils.findRequiredViewAsType(source , R.id.rl_bottom_bar, "field 'rlBottomBar'", LinearLayout.class);
        target.tvProgressPercent = Utils.findRequiredViewAsType(source , R.id.tv_progress_percent, "field 'tvProgressPercent'", TextView.class);
        target.magnifierFrameView = Utils.findRequiredViewAsType(source , R.id.magnifier_frame_view, "field 'magnifierFrameView'", MagnifierFrameView.class);
    }

    @Override
    public void unbind() {
        BokehSmartFragment target = this.target;
        // A second call finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views are nulled, so any later unbind fails even though
        // the local copy is still used below.
        this.target = null;
        // Every field set in the constructor is nulled here, so a new binding needs a matching
        // line in both places.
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
