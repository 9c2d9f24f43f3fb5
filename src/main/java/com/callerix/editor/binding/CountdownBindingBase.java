/*
 * Holds the countdown view and the icon image resolved from the layout, so callers can reach them
 * directly. The subclass supplies both after mapping the inflated views, and ViewDataBinding keeps
 * the binding component, the root and the local field count.
 */
package com.callerix.editor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.elrovan.core.app.payui.view.ViewCountdownSale;

public abstract class CountdownBindingBase extends ViewDataBinding {

    @NonNull
    public final ViewCountdownSale countdown;
    @NonNull
    public final AppCompatImageView icon;

    protected CountdownBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ViewCountdownSale countdown, AppCompatImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countdown = countdown;
        this.icon = icon;
    }
}
