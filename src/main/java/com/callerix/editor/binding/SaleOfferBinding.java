/*
 * Binds a ConstraintLayout sale offer layout to CountdownSaleBinding. The layout has six plain
 * views, a countdown view, two ShapeableImageViews and a text view. mapBindings collects the root
 * and the ten id-mapped views into eleven slots, and the private constructor casts and forwards
 * them. Binding state is a single flag that invalidateAll sets and executeBindings clears; no
 * variable data is applied.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elrovan.core.app.payui.view.ViewCountdownSale;

import snapix.photoeditor.photoretouch.editingapps.R;

public class SaleOfferBinding extends CountdownSaleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dd, 1);
        sViewsWithIds.put(R.id.de, 2);
        sViewsWithIds.put(R.id.df, 3);
        sViewsWithIds.put(R.id.dg, 4);
        sViewsWithIds.put(R.id.dh, 5);
        sViewsWithIds.put(R.id.di, 6);
        sViewsWithIds.put(R.id.ap4, 7);
        sViewsWithIds.put(R.id.uq, 8);
        sViewsWithIds.put(R.id.uu, 9);
        sViewsWithIds.put(R.id.k_, 10);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    public SaleOfferBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven is the root slot plus the ten ids registered in the static block. Adding an id
        // needs both a new put and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private SaleOfferBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 6 pass as plain View, slot 10 as the countdown, slots 8 and 9 as images and
        // slot 7 as text. Each slot's cast must match the view actually found under its id.
        super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (View) bindings[3], (View) bindings[4], (View) bindings[5], (View) bindings[6], (ViewCountdownSale) bindings[10], (ShapeableImageView) bindings[8], (ShapeableImageView) bindings[9], (AppCompatTextView) bindings[7]);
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
