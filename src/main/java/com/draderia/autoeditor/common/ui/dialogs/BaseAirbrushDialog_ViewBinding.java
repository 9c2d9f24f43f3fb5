/*
 * Binds BaseAirbrushDialog's views from an inflated layout and clears them again. The constructor
 * looks up each view by id and fails if one is missing or of the wrong type. It stores each view
 * in the dialog's fields and sends clicks on the OK button and the later link to the dialog's
 * onClick. unbind nulls those fields and detaches the listeners; a second call throws.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.elrovan.core.IdRes;

public class BaseAirbrushDialog_ViewBinding implements Unbinder {
   private BaseAirbrushDialog target;
   /**
    * These private copies let unbind remove the click listeners after the dialog's own fields have
    * been nulled.
    */
   private View btnOk;
   private View tvLater;

   public BaseAirbrushDialog_ViewBinding(final BaseAirbrushDialog target, View source) {
      this.target = target;
      int btnOkId = IdRes.btn_ok;
      View btnOkView = Utils.findRequiredView(source, btnOkId, "field 'btnOk' and method 'onClick'");
      target.btnOk = Utils.castView(btnOkView, btnOkId, "field 'btnOk'", Button.class);
      this.btnOk = btnOkView;
      // DebouncingOnClickListener drops repeated clicks in quick succession before they reach the
      // dialog's own rapid-click check.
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
      target.icon = Utils.findRequiredViewAsType(source, IdRes.icon, "field 'icon'", ImageView.class);
      target.title = Utils.findRequiredViewAsType(source, IdRes.title, "field 'title'", TextView.class);
      target.content = Utils.findRequiredViewAsType(source, IdRes.content, "field 'content'", TextView.class);
   }

   public void unbind() {
      BaseAirbrushDialog target = this.target;
      // target doubles as the bound flag: it is nulled first, so a repeated unbind reaches the
      // throw.
      if (target != null) {
         this.target = null;
         target.btnOk = null;
         target.tvLater = null;
         target.icon = null;
         target.title = null;
         target.content = null;
         this.btnOk.setOnClickListener(null);
         this.btnOk = null;
         this.tvLater.setOnClickListener(null);
         this.tvLater = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
