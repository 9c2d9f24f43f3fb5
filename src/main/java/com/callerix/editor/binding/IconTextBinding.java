/*
 * Binds a LinearLayout containing an image and a text view to IconTextBindingBase. mapBindings
 * collects the root and the two id-mapped views into a three-slot array, where slot 1 becomes icon
 * and slot 2 becomes label. Construction ends with invalidateAll, so a binding stays pending until
 * executeBindings runs and zeroes the flag.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public class IconTextBinding extends IconTextBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.v6, 1);
        sViewsWithIds.put(R.id.ap6, 2);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * A nonzero value means a rebind is pending. Only invalidateAll and executeBindings change it,
     * each under the instance lock, so hasPendingBindings sees a consistent value.
     */
    private long dirtyFlags = -1;

    public IconTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IconTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        LinearLayout linearLayout = this.rootLayout;
        linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object data) {
        // Accepts every variable id and discards the data, since executeBindings reads no
        // variables.
        return true;
    }
}
