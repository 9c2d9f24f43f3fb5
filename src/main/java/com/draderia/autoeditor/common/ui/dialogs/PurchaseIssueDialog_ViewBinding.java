/*
 * Connects PurchaseIssueDialog's OK button and later link to its fields and to its onClick, and
 * undoes that in unbind. Both lookups are required, so a layout missing either id, or holding a
 * view of the wrong type there, fails at bind time. The private copies of the views let unbind
 * detach the listeners after the dialog's fields have been nulled.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.elrovan.core.IdRes;

public class PurchaseIssueDialog_ViewBinding implements Unbinder {
   private PurchaseIssueDialog target;
   private View btnOk;
   private View tvLater;

   public PurchaseIssueDialog_ViewBinding(final PurchaseIssueDialog target, View source) {
      this.target = target;
      int btnOkId = IdRes.btn_ok;
      View btnOkView = Utils.findRequiredView(source, btnOkId, "field 'btnOk' and method 'onClick'");
      target.btnOk = Utils.castView(btnOkView, btnOkId, "field 'btnOk'", Button.class);
      this.btnOk = btnOkView;
      // Each button forwards to the same onClick, which picks the action by view id.
      btnOkView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      int tvLaterId = IdRes.tv_later;
      View tvLaterView = Utils.findRequiredView(source, tvLaterId, "field 'tvLater' and method 'onClick'");
      target.tvLater = Utils.castView(tvLaterView, tvLaterId, "field 'tvLater'", TextView.class);
      this.tvLater = tvLaterView;
      tvLaterView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onClick(view);
         }
      });
   }

   public void unbind() {
      PurchaseIssueDialog target = this.target;
      // target serves as the bound flag; it is nulled first, so calling unbind again throws.
      if (target != null) {
         this.target = null;
         target.btnOk = null;
         target.tvLater = null;
         this.btnOk.setOnClickListener(null);
         this.btnOk = null;
         this.tvLater.setOnClickListener(null);
         this.tvLater = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
