/*
 * Binds a cell whose root is a FrameLayout with a label and an icon, without data binding. bind
 * checks the two children by id, and a missing one ends in a NullPointerException naming that id.
 * The root is returned by getRoot and is also exposed as the public frame field.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class ItemFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * The root layout itself.
   */
  @NonNull
  public final FrameLayout frame;

  private ItemFrameBinding(@NonNull FrameLayout root, @NonNull AppCompatTextView label,
      @NonNull AppCompatImageView icon, @NonNull FrameLayout frame) {
    this.root = root;
    this.label = label;
    this.icon = icon;
    this.frame = frame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching, when asked for, happens in the separate addView step.
    View root = inflater.inflate(R.layout.g4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFrameBinding bind(@NonNull View rootView) {
    int id;
    // A missing label or icon breaks out of the block with id set to the lookup that failed.
    missingId: {
      id = R.id.i4;
      AppCompatTextView label = (AppCompatTextView) rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.wk;
      AppCompatImageView icon = (AppCompatImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The root is not looked up, so it cannot be missing; the same view fills both the private
      // root and the public frame.
      FrameLayout frame = (FrameLayout) rootView;
      return new ItemFrameBinding(frame, label, icon, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
