/*
 * Binds RewardsCodeDialog's views by id and clears them in unbind. task_title becomes titleView,
 * btn_do_task becomes actionButton and btn_cancel becomes cancelView. Both buttons send clicks to
 * the dialog's onClick. tv_month, tv_price_original and tv_price fill optionView, strikePriceView
 * and priceView. Every lookup is required and type-checked, so a missing id fails at bind time.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.elrovan.core.IdRes;

public class RewardsCodeDialog_ViewBinding implements Unbinder {
   private RewardsCodeDialog target;
   private View btnCancel;
   private View btnDoTask;

   public RewardsCodeDialog_ViewBinding(final RewardsCodeDialog target, View source) {
      this.target = target;
      // Error texts use the layout-side names such as taskTittle and tvMonth rather than the
      // target field names, so a failure message names those.
      target.titleView = Utils.findRequiredViewAsType(source, IdRes.task_title, "field 'taskTittle'", TextView.class);
      int btnDoTaskId = IdRes.btn_do_task;
      View btnDoTaskView = Utils.findRequiredView(source, btnDoTaskId, "field 'btnDoTask' and method 'onClick'");
      target.actionButton = Utils.castView(btnDoTaskView, btnDoTaskId, "field 'btnDoTask'", Button.class);
      this.btnDoTask = btnDoTaskView;
      // Both listeners forward to the same onClick, which receives the clicked view and so its id.
      btnDoTaskView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      int btnCancelId = IdRes.btn_cancel;
      View btnCancelView = Utils.findRequiredView(source, btnCancelId, "field 'btnCancel' and method 'onClick'");
      target.cancelView = Utils.castView(btnCancelView, btnCancelId, "field 'btnCancel'", TextView.class);
      this.btnCancel = btnCancelView;
      btnCancelView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View view) {
            target.onClick(view);
         }
      });
      target.optionView = Utils.findRequiredViewAsType(source, IdRes.tv_month, "field 'tvMonth'", TextView.class);
      target.strikePriceView = Utils.findRequiredViewAsType(source, IdRes.tv_price_original, "field 'tvPriceOriginal'", TextView.class);
      target.priceView = Utils.findRequiredViewAsType(source, IdRes.tv_price, "field 'tvPrice'", TextView.class);
   }

   public void unbind() {
      RewardsCodeDialog target = this.target;
      // The dialog's fields are nulled first, then the listeners are removed through the views
      // kept here; a second unbind throws because target is already null.
      if (target != null) {
         this.target = null;
         target.titleView = null;
         target.actionButton = null;
         target.cancelView = null;
         target.optionView = null;
         target.strikePriceView = null;
         target.priceView = null;
         this.btnDoTask.setOnClickListener(null);
         this.btnDoTask = null;
         this.btnCancel.setOnClickListener(null);
         this.btnCancel = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
