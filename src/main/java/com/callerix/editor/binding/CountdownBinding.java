/*
 * Connects an inflated countdown layout to the two views that CountdownBindingBase exposes. The
 * public constructor has mapBindings collect the root and the two views listed in sViewsWithIds
 * into a three-slot array. The private constructor then hands those slots to the base class. A
 * single dirty flag tracks whether a rebind is pending, and because no variables are bound,
 * executeBindings only clears that flag.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrovan.core.app.payui.view.ViewCountdownSale;

import snapix.photoeditor.photoretouch.editingapps.R;

public class CountdownBinding extends CountdownBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so the
     * mapped ids start at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ur, 1);
        sViewsWithIds.put(R.id.k_, 2);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1, so every bit reads as dirty until the constructor's invalidateAll writes 1.
     */
    private long dirtyFlags = -1;

    public CountdownBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CountdownBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes countdown and slot 1 becomes icon. The arguments follow the base
        // constructor's parameter order, not the slot order.
        super(bindingComponent, root, 0, (ViewCountdownSale) bindings[2], (AppCompatImageView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        ConstraintLayout constraintLayout = this.rootLayout;
        constraintLayout.setTag(null);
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
        return true;
    }
}
