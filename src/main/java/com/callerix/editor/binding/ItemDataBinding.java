/*
 * Abstract data-binding base for an item layout with six views: an image, two LinearLayout
 * containers, an icon and two text labels. The subclass fills them once through the constructor.
 * It declares no bound variables or setters, so subclasses only map views.
 */
package com.callerix.editor.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemDataBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final LinearLayout leftLayout;

    @NonNull
    public final LinearLayout rightLayout;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView label1;

    @NonNull
    public final AppCompatTextView label2;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged. The six views are stored as given, with
     * no null check, so the subclass must supply real views.
     */
    protected ItemDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView image, LinearLayout leftLayout, LinearLayout rightLayout,
            AppCompatImageView icon, AppCompatTextView label1, AppCompatTextView label2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.icon = icon;
        this.label1 = label1;
        this.label2 = label2;
    }

}
