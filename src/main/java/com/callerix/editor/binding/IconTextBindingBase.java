/*
 * Gives callers the icon image and the label text of the icon-with-text layout. Both are final and
 * set once from the views the subclass maps, and ViewDataBinding handles the root and the binding
 * component.
 */
package com.callerix.editor.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class IconTextBindingBase extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView label;

    protected IconTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView icon, AppCompatTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }
}
