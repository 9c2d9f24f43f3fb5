/*
 * Implements the gallery cell binding with a dirty-flag cycle. setItem or markDirty sets a bit and
 * requests a rebind, and executeBindings clears the bits and loads the item's uri into the
 * thumbnail. The preview image is only located, never written. A null item loads a null uri, with
 * the same drawable resource passed for both drawable arguments.
 */
package com.callerix.editor.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draderia.autoeditor.gallery.album.MediaLocation;
import com.elrovan.core.app.AppUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class GalleryItemBindingImpl extends GalleryItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The preview image is found by this id and placed in slot 2.
    sViewsWithIds.put(R.id.v_, 2);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public GalleryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 3 slots: 0 root, 1 thumbnail, 2 preview image.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private GalleryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[1]
        , (AppCompatImageView) bindings[2]
        );
    // Only tag-located views have their tag cleared; the preview image came from its id.
    this.thumbnail.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the full-rebind bit, so the thumbnail is loaded on the first pass even without an item.
    markDirty();
  }

  public void markDirty() {
    synchronized(this) {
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
    // Id 3 maps to item in this binding; a value of another type throws ClassCastException, and
    // any other id returns false.
    if (3 == variableId) {
      setItem((MediaLocation) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable MediaLocation Item) {
    this.item = Item;
    synchronized(this) {
      // OR keeps a pending full-rebind bit set.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing the flags under one lock means a concurrent setItem sets its bit for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MediaLocation item = this.item;
    Uri itemUri = null;

    // After construction the flags are 0x2, and 0x2 & 0x3 = 2, so the uri is read when an item
    // exists and stays null otherwise.
    if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
              // read item.uri
              itemUri = item.uri;
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Resolves R.drawable.a9r from the thumbnail's context on every pass, once for each drawable
      // argument, and passes 0.85f as the last argument.
      AppUtils.loadImage(
          this.thumbnail, 
          itemUri, 
          androidx.appcompat.content.res.AppCompatResources.getDrawable(this.thumbnail.getContext(), R.drawable.a9r), 
          androidx.appcompat.content.res.AppCompatResources.getDrawable(this.thumbnail.getContext(), R.drawable.a9r), 
          0.85f);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): full rebind
    flag mapping end*/
}
