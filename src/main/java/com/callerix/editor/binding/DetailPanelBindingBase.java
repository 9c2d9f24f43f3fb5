/*
 * Holds the eight views of one offer row as public final fields. They are set once, by the
 * constructor that subclasses call with the root and the views found in it.
 */
package com.callerix.editor.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for R.layout.jm, one offer row of the paywall. DetailPanelBinding passes the
 * views in this constructor's order.
 */
public abstract class DetailPanelBindingBase extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout purchaseButton;
    @NonNull
    public final LinearLayout priceLayout;
    @NonNull
    public final AppCompatTextView basePrice;
    @NonNull
    public final AppCompatTextView discountLabel;
    @NonNull
    public final AppCompatTextView discountPrice;
    @NonNull
    public final AppCompatTextView originalPrice;
    @NonNull
    public final AppCompatTextView periodText;
    @NonNull
    public final AppCompatTextView priceText;

    /**
     * Six parameters are AppCompatTextView, so passing them in another order still compiles but
     * stores views under the wrong fields. Callers must keep this exact order. _localFieldCount
     * goes to ViewDataBinding unchanged.
     */
    protected DetailPanelBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout purchaseButton, LinearLayout priceLayout, AppCompatTextView basePrice,
        AppCompatTextView discountLabel, AppCompatTextView discountPrice,
        AppCompatTextView originalPrice, AppCompatTextView periodText, AppCompatTextView priceText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.purchaseButton = purchaseButton;
        this.priceLayout = priceLayout;
        this.basePrice = basePrice;
        this.discountLabel = discountLabel;
        this.discountPrice = discountPrice;
        this.originalPrice = originalPrice;
        this.periodText = periodText;
        this.priceText = priceText;
    }
}
