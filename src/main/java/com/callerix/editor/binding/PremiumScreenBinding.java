/*
 * Binds a FrameLayout screen to PremiumActivityBinding. The screen has an app bar, a RecyclerView,
 * an image, two nested layouts and three text views. mapBindings gathers the root and the eight
 * id-mapped views into nine slots, and the private constructor casts each slot and forwards it. No
 * variables are bound, so the binding state is just one dirty flag that invalidateAll sets and
 * executeBindings clears.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.elrovan.core.app.payui.view.ViewPremiumAppbar;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PremiumScreenBinding extends PremiumActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.aad, 1);
        sViewsWithIds.put(R.id.jf, 2);
        sViewsWithIds.put(R.id.as1, 3);
        sViewsWithIds.put(R.id.ar9, 4);
        sViewsWithIds.put(R.id.ar8, 5);
        sViewsWithIds.put(R.id.v0, 6);
        sViewsWithIds.put(R.id.aoy, 7);
        sViewsWithIds.put(R.id.dn, 8);
    }

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * -1 keeps every bit set until invalidateAll writes 1.
     */
    private long dirtyFlags = -1;

    public PremiumScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private PremiumScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, not the slot order: slot 8 is the app
        // bar, slot 2 the ConstraintLayout, slot 6 the image, slot 1 the RecyclerView and slot 5
        // the FrameLayout, followed by text views from slots 7, 4 and 3. Each cast throws
        // ClassCastException if the view under that id has another type.
        super(bindingComponent, root, 0, (ViewPremiumAppbar) bindings[8], (ConstraintLayout) bindings[2], (ShapeableImageView) bindings[6], (RecyclerView) bindings[1], (FrameLayout) bindings[5], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[3]);
        this.rootLayout = (FrameLayout) bindings[0];
        FrameLayout frameLayout = this.rootLayout;
        frameLayout.setTag(null);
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
