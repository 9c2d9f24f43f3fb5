/*
 * Rate-the-app prompt built on BaseAirbrushDialog. setupViews fills the inherited icon, title and
 * ok button. The primary action records the review_prompt_rate key and opens the rating page.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import androidx.fragment.app.FragmentManager;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class RateAppPromptDialog extends BaseAirbrushDialog {
    private static final String TAG = "i";

    public static void show(FragmentManager fm) {
        showFragment(fm, new RateAppPromptDialog(), TAG);
    }

    @Override
    protected void setupViews() {
        icon.setImageResource(DrawableRes.ic_review_prompt);
        title.setText(getString(StringRes.review_prompt_title));
        btnOk.setText(getString(StringRes.review_rate_button));
    }

    @Override
    protected void onPrimaryAction() {
        // Base handling runs first, and only then are the key recorded and the rating page opened.
        super.onPrimaryAction();

        StringValidator.validate("review_prompt_rate");

        AppTools.openRatePage(getContext());
    }
}
