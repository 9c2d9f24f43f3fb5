/*
 * Concrete binding for the item layout. mapBindings fills a seven-slot array; slots 1 to 6 go to
 * the base-class fields and slot 0 is kept as the root. The layout has no bound variables, so the
 * dirty-flag cycle updates no view: invalidateAll sets a flag and executeBindings clears it.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ItemDataBindingImpl extends ItemDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so ids start at
        // 1. Slots are not in field order: slot 2 goes to icon, slot 3 to label2, slot 4 to
        // label1, and slots 5 and 6 to leftLayout and rightLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wp, 1);
        sViewsWithIds.put(R.id.aap, 2);
        sViewsWithIds.put(R.id.aar, 3);
        sViewsWithIds.put(R.id.aaq, 4);
        sViewsWithIds.put(R.id.a1c, 5);
        sViewsWithIds.put(R.id.a1d, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemDataBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size: the root plus the six ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // Slot 0 is the layout root, cast to ConstraintLayout. Its tag is cleared, and setRootTag
        // then records this binding on root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing; 0x1 is the only flag this class defines.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; with no variables there is nothing to write into views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
