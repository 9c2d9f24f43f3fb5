/*
 * Binds one product offer card. It fills in the prices, a sale label, a struck-through original
 * price, a billing period suffix and a purchase button. The plain texts are set first, and the
 * sale block replaces several of them when the offer is on sale and has billing details. Tapping
 * the button marks the offer selected and passes the click to the adapter callback.
 */
package com.elrovan.core.app.payui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.callerix.editor.binding.DetailPanelBindingBase;
import com.elrovan.core.app.payui.PayUiHelper;
import com.elrovan.core.app.payui.adapter.BaseContentVH;
import com.elrovan.core.app.payui.adapter.BaseItem;
import com.elrovan.core.app.payui.purchase.ProductOffer;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ItemOfferVH extends BaseContentVH<ProductOffer> {

    public ItemOfferVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.jm);
    }

    @Override
    public void bindView(int position, BaseItem<ProductOffer> item) {
        if (BaseItem.isNullItem(item)) return;
        ProductOffer data = item.getData();
        DetailPanelBindingBase binding = (DetailPanelBindingBase) getItemBinding();

        // The discount label and discount price appear only for offers on sale.
        binding.discountLabel.setVisibility(data.onSale ? View.VISIBLE : View.GONE);
        binding.discountPrice.setVisibility(data.onSale ? View.VISIBLE : View.GONE);

        // The original price also needs a non-empty priceText. setPaintFlags replaces any flags
        // already on the view with just strike-through and anti-alias.
        binding.originalPrice.setVisibility(data.onSale && !TextUtils.isEmpty(data.priceText) ? View.VISIBLE : View.GONE);
        binding.originalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        binding.originalPrice.setText(PayUiHelper.orDashIfEmpty(data.priceText) + " / " + context.getString(R.string.a78));

        binding.priceText.setText(PayUiHelper.orDashIfEmpty(data.displayPrice));
        binding.basePrice.setText(PayUiHelper.orDashIfEmpty(data.title));

        // Default suffix uses string q0. The sale block below switches it to a78.
        binding.periodText.setText(" / " + context.getString(R.string.q0));
        // data.sku must not be null. One-time purchases hide the period suffix.
        if (data.sku.equals("one_time_purchase")) {
            binding.periodText.setVisibility(View.GONE);
        } else {
            binding.periodText.setVisibility(View.VISIBLE);
        }

        // Without details, a sale offer keeps the plain texts set above.
        if (data.onSale && data.details != null) {
            try {
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
                // Currency.getInstance throws for an unknown currency code, which lands in the
                // catch below.
                Currency currency = Currency.getInstance(data.details.getPriceCurrencyCode());
                format.setCurrency(currency);
                format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
                // Worked example: 120,000,000 micros (120.00) with a discount scale of 0.5 gives
                // 60,000,000. Dividing by 12,000,000 gives 5.0, so the monthly figure is 5.00 in
                // the offer's currency. The fraction digits follow the currency's default, for
                // example none for a currency without minor units.
                double priceAmount = (double) data.details.getPriceAmountMicros() * PayUiHelper.getDiscountScale();
                // amount in micros, spread over 12 months
                String per_month_price = format.format((priceAmount / 12000000.0f));

                binding.priceText.setText(PayUiHelper.orDashIfEmpty(data.displayPrice));
                binding.discountLabel.setText(context.getString(R.string.q3) + " - " + data.discountText);
                binding.periodText.setText(" / " + context.getString(R.string.a78));
                binding.discountPrice.setText(PayUiHelper.orDashIfEmpty(per_month_price) + " / " + context.getString(R.string.q0));
            } catch (Exception e) {
                e.printStackTrace();
                binding.discountPrice.setText(PayUiHelper.orDashIfEmpty(data.displayPrice));
                binding.priceText.setVisibility(View.GONE);
                binding.periodText.setVisibility(View.GONE);
            }
        }

        // Button background reflects selection only at bind time. Setting selected in the click
        // handler does not redraw it until the next bind.
        binding.purchaseButton.setBackgroundResource(data.selected ? R.drawable.j2 : R.drawable.j1);

        binding.purchaseButton.setOnClickListener(v -> {
            try {
                // Taps on an offer that is already selected are ignored, so the callback fires
                // once per selection.
                if (data.selected) return;
                data.selected = true;
                if (callback != null) {
                    // Reports the position captured when this view was bound.
                    callback.onItemClick(position, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
