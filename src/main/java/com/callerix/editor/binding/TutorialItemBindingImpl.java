/*
 * Implements the tutorial cell binding with two input bits and one full-rebind bit. setModel and
 * setListener store their value, set their bit and request a rebind. executeBindings then copies
 * the model's label and icon into the views and, on a full rebind only, installs the click
 * listener on the root layout. onItemClick reads the model and listener at click time, so changing
 * the listener needs no view update. A null model clears the title and passes icon id 0.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callerix.editor.ui.listener.PositionClickListener;
import com.elrovan.core.app.AppUtils;
import com.elrovan.core.app.TutorialActivity.ItemClickListener;
import com.elrovan.core.app.tutorial.TutorialItem;

import snapix.photoeditor.photoretouch.editingapps.R;

public class TutorialItemBindingImpl extends TutorialItemBinding implements PositionClickListener.ItemClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The FrameLayout exposed as root is found by this id and placed in slot 3.
        sViewsWithIds.put(R.id.pt, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback;

    public TutorialItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 slots: 0 ConstraintLayout root, 1 icon, 2 title, 3 the FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TutorialItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.icon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new PositionClickListener(this, 1);
        // The full-rebind bit set here is the only bit that installs the click listener, and it
        // also forces the label and icon update.
        markDirty();
    }

    public void markDirty() {
        synchronized(this) {
            // Full rebind is 0x4 here, not 0x2, because bit 1 belongs to the listener.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 4 select model and listener; any other id returns false, and a value of the
        // wrong type throws ClassCastException.
        if (3 == variableId) {
            setModel((TutorialItem) variable);
        }
        else if (4 == variableId) {
            setListener((ItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable TutorialItem Model) {
        this.model = Model;
        synchronized(this) {
            // OR keeps a pending listener or full-rebind bit set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable ItemClickListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x2 gates no view update in executeBindings; it only makes hasPendingBindings
            // true and schedules a pass, because the listener is read at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under one lock means a setter racing with this pass
            // sets its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TutorialItem model = this.model;
        String modelLabel = null;
        int modelIconResId = 0;
        ItemClickListener listener = this.listener;

        // 0x5 is the model bit plus full rebind; after setListener alone the flags are 0x2, and
        // 0x2 & 0x5 = 0, so the icon and title are left as they were.
        if ((dirtyFlags & 0x5L) != 0) {
            if (model != null) {
                // read model.label
                modelLabel = model.label;
                // read model.iconResId
                modelIconResId = model.iconResId;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // With no model the icon receives resource id 0 and the title null.
            AppUtils.setImageResourceSafe(this.icon, modelIconResId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelLabel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // mCallback is final, so attaching it once on the full-rebind pass is enough; later
            // passes have nothing new to install.
            this.rootLayout.setOnClickListener(mCallback);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int position, View viewClicked) {
        // model
        TutorialItem model = this.model;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        ItemClickListener listener = this.listener;

        // Both fields are read at click time, so the current model, possibly null, goes to
        // whichever listener is set now; position and viewClicked are not used, and with no
        // listener the click is dropped.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.selectItem(model);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): listener
        flag 2 (0x4L): full rebind
    flag mapping end*/
}
