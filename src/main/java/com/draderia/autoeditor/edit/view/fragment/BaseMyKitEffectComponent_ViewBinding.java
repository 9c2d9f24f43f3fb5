/*
 * Binds the fragment's dynamic layout and multiple-face button from the inflated view, and clears
 * both fields again on unbind.
 */
package com.draderia.autoeditor.edit.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.elrovan.core.IdRes;

public class BaseMyKitEffectComponent_ViewBinding implements Unbinder {
  private BaseMyKitEffectComponent target;

  public BaseMyKitEffectComponent_ViewBinding(BaseMyKitEffectComponent target, View source) {
    this.target = target;

    // Throws if the layout lacks the view or it has another type, and the quoted field name goes
    // into that error.
    target.mDynamicLayout = Utils.findRequiredViewAsType(source, IdRes.dynamicLayout, "field 'mDynamicLayout'", FrameLayout.class);
    target.mMultipleFaceBtn = Utils.findRequiredViewAsType(source, IdRes.multipleFaceButton, "field 'mMultipleFaceBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    BaseMyKitEffectComponent target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDynamicLayout = null;
    target.mMultipleFaceBtn = null;
  }
}
