/*
 * Binds a detail panel layout whose root is a FrameLayout to the eight child views of
 * DetailPanelBindingBase. mapBindings fills a nine-slot array: slot 0 holds the root, and slots 1
 * to 8 follow the ids in sViewsWithIds. The private constructor passes those slots to the base
 * class and then marks everything dirty. With no bound variables, executeBindings only resets the
 * flag that hasPendingBindings reads.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public class DetailPanelBinding extends DetailPanelBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.uc, 1);
        sViewsWithIds.put(R.id.as1, 2);
        sViewsWithIds.put(R.id.asa, 3);
        sViewsWithIds.put(R.id.a0i, 4);
        sViewsWithIds.put(R.id.asb, 5);
        sViewsWithIds.put(R.id.aqy, 6);
        sViewsWithIds.put(R.id.aqz, 7);
        sViewsWithIds.put(R.id.arj, 8);
    }

    @NonNull
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1;

    public DetailPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 is one root slot plus the eight mapped ids; a smaller count would leave no
        // room for the higher slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private DetailPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the base constructor out of numeric order: slot 1 is the ConstraintLayout
        // and slot 4 the LinearLayout, then slots 6, 7, 8, 2, 3 and 5 as text views. Changing
        // which id gets which slot in the static block therefore changes which view each base
        // parameter receives.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (LinearLayout) bindings[4], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[8], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[5]);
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
