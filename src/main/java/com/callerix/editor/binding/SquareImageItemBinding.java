/*
 * Binds layout fi: a ConstraintLayout root, exposed both through getRoot and as contentRoot, plus
 * a square image and two text views. bind looks up the children in a fixed order. It builds the
 * binding only when all three are found; otherwise it throws with the name of the first missing
 * ID.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.draderia.autoeditor.gallery.SquareImageView;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class SquareImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final SquareImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private SquareImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentRoot, @NonNull SquareImageView image,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SquareImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is inflated unattached and
    // then added with addView.
    View root = inflater.inflate(R.layout.fi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SquareImageItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root is cast before any lookup. A root that is not a ConstraintLayout therefore throws
      // ClassCastException before a missing child could be reported.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      // Here ID ve must be a SquareImageView. findViewById's generic result is assigned to that
      // type, so a view of another class under this ID throws ClassCastException.
      id = R.id.ve;
      SquareImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ap6;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ap8;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      return new SquareImageItemBinding((ConstraintLayout) rootView, contentRoot, image, title,
          subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
