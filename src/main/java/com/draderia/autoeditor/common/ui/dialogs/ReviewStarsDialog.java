/*
 * Star-rating review prompt on BaseAirbrushDialog. It records a key when shown, on rate and on
 * later, and opens the rating page on the primary action.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.view.ViewGroup;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.validation.StringValidator;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

public class ReviewStarsDialog extends BaseAirbrushDialog {
    private static final String TAG = "l";

    @Override
    protected void setupViews() {
        // Resets the icon to wrap its image, so the stars drawable shows at its own size instead
        // of the size set in the layout.
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        icon.setLayoutParams(params);
        icon.setImageResource(DrawableRes.ic_review_stars);
        title.setText(getString(StringRes.review_stars_title));
        btnOk.setText(getString(StringRes.review_rate_button));

        //统计日志
        StringValidator.validate("review_stars_show");
    }

    @Override
    protected void onPrimaryAction() {
        // The key is recorded before the page opens and before the base handling runs.
        StringValidator.validate("review_stars_rate");

        AppTools.openRatePage(getContext());
        super.onPrimaryAction();
    }

    @Override
    protected void onSecondaryAction() {
        StringValidator.validate("review_stars_later");
        super.onSecondaryAction();
    }
}
