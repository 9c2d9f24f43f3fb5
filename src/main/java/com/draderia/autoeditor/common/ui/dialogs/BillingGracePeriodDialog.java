/*
 * Standalone dialog about a billing grace period, with an OK button and a later link. OK passes
 * grace_prompt_click to StringValidator.validate and opens the store account page through
 * Navigator.handleDeepLink. Both buttons then dismiss the dialog. The window gets the same
 * centred, full-width, transparent styling as the shared prompt dialogs.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

public class BillingGracePeriodDialog extends DialogFragment {
   Unbinder binding;
   Button btnOk;
   TextView tvLater;

   /**
    * An id other than the two buttons returns early and leaves the dialog open; tv_later falls
    * straight through to the dismiss.
    */
   public void onClick(View view) {
      int id = view.getId();
      if (id != IdRes.btn_ok) {
         if (id != IdRes.tv_later) {
            return;
         }
      } else {
         StringValidator.validate("grace_prompt_click");
         Navigator.handleDeepLink(this.getContext(), "https://play.google.com/store/account");
      }

      this.dismissAllowingStateLoss();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // 1 is Window.FEATURE_NO_TITLE, and it is requested before the layout is inflated.
      this.getDialog().requestWindowFeature(1);
      View view = inflater.inflate(LayoutRes.dialog_billing_grace_period, container, false);
      this.binding = ButterKnife.bind(this, view);
      return view;
   }

   public void onDestroyView() {
      super.onDestroyView();
      this.binding.unbind();
   }

   public void onStart() {
      super.onStart();
      Window window = this.getDialog().getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      // 17 is Gravity.CENTER and -1 is MATCH_PARENT; colour 0 is fully transparent.
      attributes.gravity = 17;
      attributes.width = -1;
      window.setAttributes(attributes);
      window.setBackgroundDrawable(new ColorDrawable(0));
   }
}
