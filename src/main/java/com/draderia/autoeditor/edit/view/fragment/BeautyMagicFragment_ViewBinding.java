/*
 * Binds the views of a BeautyMagicFragment layout onto the fragment's fields and later clears
 * them. The constructor looks each view up by id under the source view through ButterKnife's
 * Utils, which throws when a required view is missing or has the wrong type. unbind() nulls the
 * same eight fields and may run only once per binding.
 */
package com.draderia.autoeditor.edit.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.view.widget.BeautyMagicSkinToneView;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.elrovan.core.IdRes;

public class BeautyMagicFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; setting it to null is what marks this binding as cleared.
   */
  private BeautyMagicFragment target;

  public BeautyMagicFragment_ViewBinding(BeautyMagicFragment target, View source) {
    this.target = target;

    target.mMagicRecyclerView = Utils.findRequiredViewAsType(source, IdRes.magic_recycler_view, "field 'mMagicRecyclerView'", RecyclerView.class);
    // Looked up without a type check, unlike the other fields, so any view with this id is
    // accepted.
    target.mMagicDetailContainer = Utils.findRequiredView(source, IdRes.magic_detail_container, "field 'mMagicDetailContainer'");
    target.mMagicSeekBar = Utils.findRequiredViewAsType(source, IdRes.magic_seek_bar, "field 'mMagicSeekBar'", TwoDirSeekBar.class);
    target.mMagicSwitchCompat = Utils.findRequiredViewAsType(source, IdRes.magic_switch, "field 'mMagicSwitchCompat'", SwitchCompat.class);
    target.mMagicSkinTone = Utils.findRequiredViewAsType(source, IdRes.magic_skin_tone, "field 'mMagicSkinTone'", BeautyMagicSkinToneView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, IdRes.tv_title, "field 'mTvTitle'", TextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, IdRes.tv_value, "field 'mValueTv'", TextView.class);
    target.mFeatureOffTv = Utils.findRequiredViewAsType(source, IdRes.tv_feature_off, "field 'mFeatureOffTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BeautyMagicFragment target = this.target;
    // The target is cleared before its fields, so a second unbind call throws here instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicRecyclerView = null;
    target.mMagicDetailContainer = null;
    target.mMagicSeekBar = null;
    target.mMagicSwitchCompat = null;
    target.mMagicSkinTone = null;
    target.mTvTitle = null;
    target.mValueTv = null;
    target.mFeatureOffTv = null;
  }
}
