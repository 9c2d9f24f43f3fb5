/*
 * Prompt dialog built on the shared base that offers feedback. setupViews sets its icon, title and
 * button text. The OK action dismisses, passes review_prompt_feedback to StringValidator.validate
 * and uploads logs through AppTools.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import androidx.fragment.app.FragmentManager;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class FeedbackPromptDialog extends BaseAirbrushDialog {
   private static final String TAG;

   static {
      TAG = "f";
   }

   /**
    * Shown through the base's showFragment under the fixed tag rather than DialogFragment.show.
    */
   public static void show(FragmentManager manager) {
      BaseAirbrushDialog.showFragment(manager, new FeedbackPromptDialog(), TAG);
   }

   protected void onPrimaryAction() {
      super.onPrimaryAction();
      StringValidator.validate("review_prompt_feedback");
      AppTools.uploadLogs(this.getContext());
   }

   protected void setupViews() {
      this.icon.setImageResource(DrawableRes.ic_feedback_prompt);
      this.title.setText(this.getString(StringRes.feedback_prompt_title));
      this.btnOk.setText(this.getString(StringRes.feedback_prompt_ok));
   }
}
