/*
 * Implements the banner binding. Views are located once at construction and cached in fields, and
 * a dirty-flag word records which inputs changed. setBanner or markDirty sets a bit and requests a
 * rebind. The runtime later calls executeBindings, which takes and clears the bits under the
 * object lock and copies the banner's title, icon and image resource ids into the views. A null
 * banner yields a null title and zero resource ids.
 */
package com.callerix.editor.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrovan.core.app.AppUtils;
import com.elrovan.core.app.ViewBannerHome.BannerItem;

import snapix.photoeditor.photoretouch.editingapps.R;

public class BannerHomeBindingImpl extends BannerHomeBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Maps this view id to slot 3 of the array mapBindings fills; the constructor casts that slot
    // to the button.
    sViewsWithIds.put(R.id.i3, 3);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public BannerHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings returns 4 views indexed as the private constructor expects: 0 root, 1 text, 2
    // image, 3 button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BannerHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatButton) bindings[3]
        , (AppCompatImageView) bindings[2]
        , (AppCompatTextView) bindings[1]
        );
    // Clears the tags the runtime used to find these views; the button was found by id, so it is
    // not cleared.
    this.image.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.text.setTag(null);
    setRootTag(root);
    // Starts from the full-rebind bit alone, so the first executeBindings fills every view even if
    // setBanner is never called.
    markDirty();
  }

  public void markDirty() {
    synchronized(this) {
        // Assignment rather than OR replaces any pending bits; 0x2 alone already forces every
        // update, because executeBindings tests 0x3.
        mDirtyFlags = 0x2L;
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
    // Variable id 3 is the one bound to banner; a value of another type throws ClassCastException,
    // and any other id returns false.
    if (3 == variableId) {
      setBanner((BannerItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBanner(@Nullable BannerItem Banner) {
    this.banner = Banner;
    synchronized(this) {
      // OR keeps a pending full-rebind bit intact.
      mDirtyFlags |= 0x1L;
    }
    // Property listeners hear of id 3 at once, while the views change only when executeBindings
    // runs.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the flags together under the lock means a setBanner racing with this
      // pass sets its bit for the next pass and is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BannerItem banner = this.banner;
    String bannerTitle = null;
    int bannerIconResId = 0;
    int bannerImageResId = 0;

    // 0x3 covers the banner bit and the full-rebind bit; after setBanner alone the flags are 0x1,
    // and 0x1 & 0x3 = 1, so the fields are read.
    if ((dirtyFlags & 0x3L) != 0) {
            if (banner != null) {
              // read banner.title
              bannerTitle = banner.title;
              // read banner.iconResId
              bannerIconResId = banner.iconResId;
              // read banner.imageResId
              bannerImageResId = banner.imageResId;
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Passes the image resource id and null for both drawable arguments; with a null banner the
      // id passed is 0.
      AppUtils.loadImage(
          this.image, 
          bannerImageResId, 
          (Drawable)null, 
          (Drawable)null, 
          1.0f);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, bannerTitle);
      AppUtils.setLeftDrawable(this.text, bannerIconResId);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): banner
        flag 1 (0x2L): full rebind
    flag mapping end*/
}
