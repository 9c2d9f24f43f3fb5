/*
 * Binds the fragment's five view fields to views looked up by id in the inflated layout and clears
 * them on unbind.
 */
package com.draderia.autoeditor.deeplink;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrovan.core.IdRes;

public class PayCompareImageFragment_ViewBinding implements butterknife.Unbinder {
  private PayCompareImageFragment target;

  /**
   * findRequiredViewAsType looks each id up in source and checks its class; the quoted field name
   * appears in the error it throws when the view is missing or has the wrong type.
   */
  public PayCompareImageFragment_ViewBinding(PayCompareImageFragment target, View source) {
    this.target = target;

    target.ivBg = butterknife.internal.Utils.findRequiredViewAsType(source, IdRes.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivResult = butterknife.internal.Utils.findRequiredViewAsType(source, IdRes.iv_result, "field 'ivResult'", ImageView.class);
    target.ivOriginal = butterknife.internal.Utils.findRequiredViewAsType(source, IdRes.iv_original, "field 'ivOriginal'", ImageView.class);
    target.btnOri = butterknife.internal.Utils.findRequiredViewAsType(source, IdRes.btn_ori, "field 'btnOri'", ImageButton.class);
    target.rlCompareBg = butterknife.internal.Utils.findRequiredViewAsType(source, IdRes.rl_compare_bg, "field 'rlCompareBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PayCompareImageFragment target = this.target;
    // target is nulled on the first call, so a second unbind() throws; nulling the fields drops
    // the fragment's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.ivResult = null;
    target.ivOriginal = null;
    target.btnOri = null;
    target.rlCompareBg = null;
  }
}
