/*
 * Concrete binding for the web layout. The constructor maps the tree into a five-slot array and
 * fills the base fields. setTitle and setUrl store a value, set a dirty bit, notify listeners and
 * request a rebind. executeBindings later reads and clears the bits and pushes only the changed
 * values into titleView and webView. Bit 0x1 marks title, 0x2 marks url, and 0x4 marks a full
 * refresh that covers both.
 */
package com.callerix.editor.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public class WebDataBindingImpl extends WebDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only slots 3 and 4 are listed here. Slot 0 becomes rootLayout2, and slots 1 and 2 are
        // handed to titleView and webView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.aga, 3);
        sViewsWithIds.put(R.id.up, 4);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout2;

    public WebDataBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: the root plus four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WebDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.rootLayout2 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
        // titleView and webView, the two views this binding writes into, have their tags cleared
        // as well.
        this.titleView.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        // Schedules the first pass with flag 0x4, so title and url are both applied even while
        // they are still null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x4 alone is enough: executeBindings tests masks 0x5 and 0x6, and 4 matches both.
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

    // variable ids: 5 is the title, 6 is the url
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Id 5 goes to setTitle and id 6 to setUrl; any other id returns false. The cast throws
        // ClassCastException for a value that is not a String.
        boolean variableSet = true;
        if (5 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (6 == variableId) {
            setUrl((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            // ORing keeps bits already pending. Setting title and then url before a pass leaves
            // 0x3, and both views update.
            mDirtyFlags |= 0x1L;
        }
        // Listeners for property 5 are told before the rebind is requested.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setUrl(@Nullable String Url) {
        this.url = Url;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners for property 6 are notified, then a pass is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A setter that runs after this point sets a fresh bit
        // and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.title;
        java.lang.String url = this.url;

        // 0x5 is the title bit or the full-refresh bit. Example: after only setUrl, dirtyFlags is
        // 0x2, and 0x2 & 0x5 is 0, so the title is not rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs when the url bit or the full-refresh bit is set; the url is passed as read,
            // including null on the first pass.
            com.elrovan.core.app.AppUtils.loadWebPage(this.webView, url);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): url
        flag 2 (0x4L): null
    flag mapping end*/
}
