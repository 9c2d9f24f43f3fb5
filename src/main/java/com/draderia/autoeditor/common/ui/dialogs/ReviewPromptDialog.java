/*
 * Asks whether the user is happy. OK passes review_prompt_happy to StringValidator.validate and
 * shows RateAppPromptDialog. The later link passes review_prompt_unhappy and shows
 * FeedbackPromptDialog. Each action shows the next dialog through getFragmentManager before super
 * dismisses this one.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;
import com.draderia.library.validation.StringValidator;

public class ReviewPromptDialog extends BaseAirbrushDialog {
   private static final String TAG = "e";

   protected void onPrimaryAction() {
      StringValidator.validate("review_prompt_happy");
      RateAppPromptDialog.show(this.getFragmentManager());
      super.onPrimaryAction();
   }

   protected void onSecondaryAction() {
      StringValidator.validate("review_prompt_unhappy");
      FeedbackPromptDialog.show(this.getFragmentManager());
      super.onSecondaryAction();
   }

   protected void setupViews() {
      this.icon.setImageResource(DrawableRes.ic_review_prompt);
      this.title.setText(this.getString(StringRes.review_prompt_title));
      this.btnOk.setText(this.getString(StringRes.review_prompt_ok));
      this.tvLater.setText(this.getString(StringRes.review_prompt_later));
      StringValidator.validate("review_prompt_show");
   }
}
