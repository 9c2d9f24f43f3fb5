/*
 * Non-cancelable prompt, built on the shared base dialog, that offers to add features to My Kit.
 * setupViews puts the feature names from MyKitManager into the content text as clickable,
 * highlighted text and calls AppConfig.increaseSessionStatus with 1. OK dismisses, shows a toast
 * and calls increaseSessionStatus with 2, but only when MyKitManager.applyFeatureUsage returns
 * true; otherwise the dialog stays open. The later link keeps the base behaviour and dismisses.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.text.TextUtils;
import android.view.View;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.library.common.util.ClickableSpanUtils;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class MyKitPromptDialog extends BaseAirbrushDialog {
   private static final String TAG = "a";

   protected void onPrimaryAction() {
      if (MyKitManager.getInstance().applyFeatureUsage()) {
         super.onPrimaryAction();
         ToastUtils.showMessageRes(this.hostActivity, StringRes.add_features_my_kit_toast_added);
         AppConfig.increaseSessionStatus(2);
      }

   }

   protected void setupViews() {
      this.makeNonCancelable();
      String featureNames = MyKitManager.getInstance().getFeatureNames(this.hostActivity);
      this.icon.setImageResource(DrawableRes.ic_my_kit_prompt);
      this.title.setText(this.getString(StringRes.add_features_my_kit_prompt_title));
      ViewUtils.setVisible(true, new View[]{this.content});
      // With no feature names, the content view is still shown but keeps the layout's own text.
      if (!TextUtils.isEmpty(featureNames)) {
         String caption = this.getString(StringRes.add_features_my_kit_prompt_caption, new Object[]{featureNames});
         ClickableSpanUtils.setClickableText(this.content, caption, featureNames, this.hostActivity.getResources().getColor(ColorRes.prompt_highlight), null);
      }

      this.btnOk.setText(this.getString(StringRes.add_features_my_kit_prompt_cta));
      AppConfig.increaseSessionStatus(1);
   }
}
