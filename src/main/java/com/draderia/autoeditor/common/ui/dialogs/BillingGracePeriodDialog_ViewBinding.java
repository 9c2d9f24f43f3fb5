/*
 * Connects BillingGracePeriodDialog's OK button and later link to its fields and to its onClick,
 * and undoes that in unbind. Each lookup is required, so a layout that lacks either id or holds
 * the wrong view type fails at bind time. The private view fields keep the looked-up views so
 * unbind can detach their listeners after the dialog's fields are nulled.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.elrovan.core.IdRes;

public class BillingGracePeriodDialog_ViewBinding implements Unbinder {
   private BillingGracePeriodDialog target;
   private View btnOk;
   private View tvLater;

   public BillingGracePeriodDialog_ViewBinding(final BillingGracePeriodDialog target, View source) {
      this.target = target;
      int btnOkId = IdRes.btn_ok;
      View btnOkView = Utils.findRequiredView(source, btnOkId, "field 'btnOk' and method 'onClick'");
      target.btnOk = Utils.castView(btnOkView, btnOkId, "field 'btnOk'", Button.class);
      this.btnOk = btnOkView;
      // Both listeners call the same onClick, which tells the two buttons apart by view id.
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
      BillingGracePeriodDialog target = this.target;
      // A second unbind throws, because target is already null by then.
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
