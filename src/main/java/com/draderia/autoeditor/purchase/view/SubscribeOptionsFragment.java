/*
 * Extends the subscription item list with struck-through original prices for the 1-, 3- and
 * 12-month options, and always runs in trial mode. The layout comes from two flags, showPolicy and
 * the inherited isBrazil. showPolicy also decides whether price text is wrapped in a format string
 * and copied into the message views. After a successful subscription load it asks any attached
 * PurchaseView behaviour to refresh.
 */
package com.draderia.autoeditor.purchase.view;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draderia.autoeditor.purchase.view.contract.PurchaseBehavior;
import com.draderia.autoeditor.purchase.view.contract.PurchaseView;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

public class SubscribeOptionsFragment extends SubscribeItemsFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PurchaseBehavior, SubscribeDetailView {
    private boolean showPolicy = false;
    private TextView tv12MonthOrigin;
    private TextView tv1MonthOrigin;
    private TextView tv3MonthOrigin;

    @Override
    protected void initViews() {
        this.tv1MonthOrigin = (TextView) findViewById(IdRes.subscribe_1_month_origin_tv);
        this.tv3MonthOrigin = (TextView) findViewById(IdRes.subscribe_3_month_origin_tv);
        this.tv12MonthOrigin = (TextView) findViewById(IdRes.subscribe_12_month_origin_tv);
        // The three origin-price views are looked up before the superclass initialisation runs.
        super.initViews();
    }

    @Override
    protected boolean isTrialMode() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        // Four layouts: policy or plain, each with a Brazil variant. For example, showPolicy false
        // with isBrazil true gives the Brazil layout without policy.
        if (this.showPolicy) {
            return this.isBrazil ? LayoutRes.new_holiday_subscribe_items_brazil_policy_layout : LayoutRes.new_holiday_subscribe_items_policy_layout;
        } else if (this.isBrazil) {
            return LayoutRes.new_holiday_subscribe_items_brazil_layout;
        } else {
            return LayoutRes.new_holiday_subscribe_items_layout;
        }
    }

    @Override
    public void onLoadedSubscribe(boolean loaded) {
        super.onLoadedSubscribe(loaded);
        // isAdded guards findBehavior and refresh against a fragment that is no longer attached.
        if (loaded && isAdded()) {
            PurchaseView purchaseView = findBehavior(PurchaseView.class);
            if (purchaseView != null) {
                purchaseView.refresh();
            }
        }
    }

    @Override
    public void onSetSubscribeExternalText(int skuType, String skuId, String externalText, String price) {
        String format;
        super.onSetSubscribeExternalText(skuType, skuId, externalText, price);
        // Returns after super when detached, before mActivity is used for the format string.
        if (!isAdded()) {
            return;
        }
        if (this.showPolicy) {
            format = externalText;
        } else {
            format = String.format(this.mActivity.getString(StringRes.original_price_format), new Object[]{externalText});
        }
        SpannableString fullText = new SpannableString(format);
        // Flag 17 is SPAN_EXCLUSIVE_EXCLUSIVE; the strike covers the whole formatted string, from
        // 0 to its length.
        fullText.setSpan(new StrikethroughSpan(), 0, format.length(), 17);
        // skuType 1, 2 and 3 map to the 1-, 3- and 12-month views; any other value changes
        // nothing.
        if (skuType == 1) {
            // Empty or null externalText calls setInvisible with false and leaves the old text;
            // otherwise true is passed and the struck-through text is set.
            if (TextUtils.isEmpty(externalText)) {
                ViewUtils.setInvisible(false, this.tv1MonthOrigin);
            } else {
                ViewUtils.setInvisible(true, this.tv1MonthOrigin);
                this.tv1MonthOrigin.setText(fullText);
            }
            if (this.showPolicy) {
                TextView tv = (TextView) findViewById(IdRes.subscribe_1_month_message_tv);
                tv.setText(externalText);
                // strike-through flag on the text paint
                tv.getPaint().setFlags(16);
            }
        } else if (skuType == 2) {
            if (TextUtils.isEmpty(externalText)) {
                ViewUtils.setInvisible(false, this.tv3MonthOrigin);
            } else {
                ViewUtils.setInvisible(true, this.tv3MonthOrigin);
                this.tv3MonthOrigin.setText(fullText);
            }
            if (this.showPolicy) {
                TextView tv2 = (TextView) findViewById(IdRes.subscribe_3_month_message_tv);
                tv2.setText(externalText);
                tv2.getPaint().setFlags(16);
            }
        } else if (skuType == 3) {
            if (TextUtils.isEmpty(externalText)) {
                ViewUtils.setInvisible(false, this.tv12MonthOrigin);
            } else {
                ViewUtils.setInvisible(true, this.tv12MonthOrigin);
                this.tv12MonthOrigin.setText(fullText);
            }
            if (this.showPolicy) {
                TextView tv3 = (TextView) findViewById(IdRes.subscribe_12_month_message_tv);
                tv3.setText(externalText);
                tv3.getPaint().setFlags(16);
            }
        }
    }
}
