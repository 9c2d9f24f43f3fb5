/*
 * Setters that a presenter calls to fill and style the holiday banner's message, subtitle, price
 * and body text; HolidayBannerFragment implements them.
 */
package com.draderia.autoeditor.purchase.view;

import android.text.SpannableString;

import com.android.component.mvp.view.MvpView;

public interface HolidayBannerView extends MvpView {

    void setMessageText(String priceInfo);
    void setPriceTextColor();
    void setBodyTextSize(float bodyTextSize);
    void setBodyText(CharSequence titleInfo);
    void setSubtitleText(SpannableString spannableString);
    void applyHeaderStyle();
    void setPriceText(SpannableString priceInfo);
    void clearContent();
    void setMessageTextSize();
}
