package com.draderia.autoeditor.common.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.elrovan.core.IdRes;

/**
 * Binds the single ok view, whose click goes to target.onClick, plus the body and tag labels.
 */
public class WeeklyTaskerPremiumDialog_ViewBinding implements Unbinder {
   private WeeklyTaskerPremiumDialog target;
   private View ok;

   public WeeklyTaskerPremiumDialog_ViewBinding(final WeeklyTaskerPremiumDialog target, View source) {
      this.target = target;
      int okId = IdRes.ok;
      View okView = Utils.findRequiredView(source, okId, "field 'ok' and method 'onClick'");
      target.ok = Utils.castView(okView, okId, "field 'ok'", TextView.class);
      this.ok = okView;
      okView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      target.tvBody = Utils.findRequiredViewAsType(source, IdRes.tv_body, "field 'tvBody'", TextView.class);
      target.tagTip = Utils.findRequiredViewAsType(source, IdRes.tag_tip, "field 'tagTip'", TextView.class);
   }

   /**
    * Nulls the dialog's three view fields, detaches ok's listener, and throws if already unbound.
    */
   public void unbind() {
      WeeklyTaskerPremiumDialog target = this.target;
      if (target != null) {
         this.target = null;
         target.ok = null;
         target.tvBody = null;
         target.tagTip = null;
         this.ok.setOnClickListener(null);
         this.ok = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
