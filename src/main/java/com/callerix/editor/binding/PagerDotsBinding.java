/*
 * Binds a LinearLayout holding a pager, a dots indicator and two text views to PagerBindingBase.
 * mapBindings fills five slots, root first, using the ids in sViewsWithIds, and the private
 * constructor forwards them to the base. invalidateAll marks work pending, and executeBindings
 * clears it without setting any view.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PagerDotsBinding extends PagerBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ap6, 1);
        sViewsWithIds.put(R.id.atm, 2);
        sViewsWithIds.put(R.id.tx, 3);
        sViewsWithIds.put(R.id.aom, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public PagerDotsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PagerDotsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots map out of order: slot 3 is indicator, slot 4 is firstText, slot 1 is
        // secondText and slot 2 is pager. So the id put at index 1 in the static block ends up as
        // secondText, not firstText.
        super(bindingComponent, root, 0, (DotsIndicator) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[1], (ViewPager2) bindings[2]);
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
            // Returns true from construction until the first executeBindings, because dirtyFlags
            // starts nonzero and is zeroed only there.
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
