/*
 * Standalone dialog about a purchase problem, with an OK button and a later link and the same
 * window styling as the other prompts. OK opens a Google Play help page through
 * Navigator.handleDeepLink. Both buttons then dismiss the dialog, and any other view id is
 * ignored.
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
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

public class PurchaseIssueDialog extends DialogFragment {
   Unbinder binding;
   Button btnOk;
   TextView tvLater;

   public void onClick(View view) {
      int id = view.getId();
      if (id != IdRes.btn_ok) {
         if (id != IdRes.tv_later) {
            return;
         }
      } else {
         Navigator.handleDeepLink(this.getContext(), "https://support.google.com/googleplay/answer/1050566");
      }

      this.dismissAllowingStateLoss();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // FEATURE_NO_TITLE, value 1, is requested before the content is inflated and bound.
      this.getDialog().requestWindowFeature(1);
      View view = inflater.inflate(LayoutRes.dialog_purchase_issue, container, false);
      this.binding = ButterKnife.bind(this, view);
      return view;
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Unbinding nulls the bound buttons, so they must not be used after this.
      this.binding.unbind();
   }

   public void onStart() {
      super.onStart();
      Window window = this.getDialog().getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      // 17 and -1 centre the window at full width, and colour 0 gives it a transparent background.
      attributes.gravity = 17;
      attributes.width = -1;
      window.setAttributes(attributes);
      window.setBackgroundDrawable(new ColorDrawable(0));
   }
}
