/*
 * Exposes the views of a paged layout: a ViewPager2, a DotsIndicator and two text views. The
 * subclass passes all four in after mapping them from the inflated root. This class does not
 * connect the indicator to the pager.
 */
package com.callerix.editor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public abstract class PagerBindingBase extends ViewDataBinding {

    @NonNull
    public final DotsIndicator indicator;
    @NonNull
    public final AppCompatTextView firstText;
    @NonNull
    public final AppCompatTextView secondText;
    @NonNull
    public final ViewPager2 pager;

    protected PagerBindingBase(Object _bindingComponent, View _root, int _localFieldCount, DotsIndicator indicator, AppCompatTextView firstText, AppCompatTextView secondText, ViewPager2 pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.firstText = firstText;
        this.secondText = secondText;
        this.pager = pager;
    }
}
