/*
 * Binds PromoResultDialog's views. The ok view goes to animatedView and sends clicks to onClick,
 * tv_body goes to messageView, and tag_tip goes to titleView. Every lookup is required and
 * type-checked, so a missing id or a non-TextView fails at bind time. unbind nulls the three
 * fields and removes the ok listener; a second call throws.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.elrovan.core.IdRes;

public class PromoResultDialog_ViewBinding implements Unbinder {
   private PromoResultDialog target;
   private View ok;

   public PromoResultDialog_ViewBinding(final PromoResultDialog target, View source) {
      this.target = target;
      int okId = IdRes.ok;
      View okView = Utils.findRequiredView(source, okId, "field 'ok' and method 'onClick'");
      // Error texts use the names ok, tvBody and tagTip, which differ from the target fields, so a
      // bind failure names those.
      target.animatedView = Utils.castView(okView, okId, "field 'ok'", TextView.class);
      this.ok = okView;
      okView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      target.messageView = Utils.findRequiredViewAsType(source, IdRes.tv_body, "field 'tvBody'", TextView.class);
      target.titleView = Utils.findRequiredViewAsType(source, IdRes.tag_tip, "field 'tagTip'", TextView.class);
   }

   public void unbind() {
      PromoResultDialog target = this.target;
      if (target != null) {
         this.target = null;
         target.animatedView = null;
         target.messageView = null;
         target.titleView = null;
         this.ok.setOnClickListener(null);
         this.ok = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
