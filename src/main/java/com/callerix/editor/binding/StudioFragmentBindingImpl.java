/*
 * Implements the two Boolean variables by switching the visibility of the content layout and the
 * loading bar. A setter records its value, marks a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits under the lock and updates only the views whose
 * inputs changed. Bit 1 is showContent, bit 2 is showLoading, and bit 4 is the full refresh set by
 * invalidateAll.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.appad.banner.StudioBannerView;

import snapix.photoeditor.photoretouch.editingapps.R;

public class StudioFragmentBindingImpl extends StudioFragmentBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // view ids mapped to their index in the bindings array
        sViewsWithIds = new SparseIntArray();
        // Indices 0 to 2 are not in this map; mapBindings finds the root, the content layout and
        // the loading bar through their binding tags instead.
        sViewsWithIds.put(R.id.aga, 3);
        sViewsWithIds.put(R.id.up, 4);
        sViewsWithIds.put(R.id.aog, 5);
        sViewsWithIds.put(R.id.aad, 6);
        sViewsWithIds.put(R.id.ao_, 7);
        sViewsWithIds.put(R.id.f6, 8);
        sViewsWithIds.put(R.id.bb, 9);
    }

    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public StudioFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, one slot for each index from 0 to 9 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private StudioFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (StudioBannerView) bindings[9], (Barrier) bindings[8], (AppCompatImageView) bindings[4], (LinearLayout) bindings[1], (ProgressBar) bindings[2], (RecyclerView) bindings[6], (ConstraintLayout) bindings[3], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[5]);
        contentLayout.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        loadingBar.setTag(null);
        setRootTag(root);
        // Forces the first pass to apply both visibilities even before either setter is called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough here, because every check in executeBindings masks with 5
            // or 6, and both masks include bit 4.
            this.mDirtyFlags = 4L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = false;
        // Unknown ids are ignored and reported as false; a value that is not a Boolean fails the
        // cast with ClassCastException.
        if (1 == variableId) {
            setShowContent((Boolean) variable);
            variableSet = true;
        } else if (2 == variableId) {
            setShowLoading((Boolean) variable);
            variableSet = true;
        }

        return variableSet;
    }

    @Override
    public void setShowContent(@Nullable Boolean ShowContent) {
        super.mShowContent = ShowContent;
        synchronized (this) {
            // The lock pairs with the swap in executeBindings, so a set that overlaps a pass still
            // leaves its bit for the next one.
            mDirtyFlags |= 1L;
        }

        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setShowLoading(@Nullable Boolean ShowLoading) {
        super.mShowLoading = ShowLoading;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }

        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags in one locked step; changes that arrive after this point
            // set fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        Boolean ShowContent = mShowContent;
        Boolean ShowLoading = mShowLoading;
        int contentLayoutVisibility = 0;
        int loadingBarVisibility = 0;

        boolean showContentUnboxed = false;
        // Mask 5 means showContent or a full refresh. For example, after setShowContent(true)
        // alone the flags are 1, so this branch runs, while the 6 mask below is false and the
        // loading bar is left untouched.
        if ((dirtyFlags & 5L) != 0L) {
            showContentUnboxed = ViewDataBinding.safeUnbox(ShowContent);
            if ((dirtyFlags & 5L) != 0L) {
                if (showContentUnboxed) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            // Hidden means GONE, so a hidden view takes up no space.
            contentLayoutVisibility = showContentUnboxed ? View.VISIBLE : View.GONE;
        }

        boolean showLoadingUnboxed = false;
        if ((dirtyFlags & 6L) != 0L) {
            // safeUnbox yields false for null, so an unset showLoading hides the bar.
            showLoadingUnboxed = ViewDataBinding.safeUnbox(ShowLoading);
            if ((dirtyFlags & 6L) != 0L) {
                if (showLoadingUnboxed) {
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }

            loadingBarVisibility = showLoadingUnboxed ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 5L) != 0L) {
            contentLayout.setVisibility(contentLayoutVisibility);
        }

        if ((dirtyFlags & 6L) != 0L) {
            loadingBar.setVisibility(loadingBarVisibility);
        }

    }
}
