/*
 * Binds a list cell whose root is a LinearLayout holding an icon, a FilterLoadingView, a
 * thumbnail, a badge and a label, using plain view lookups rather than data binding. inflate
 * creates the view and hands it to bind, which finds each child by id in a fixed order and builds
 * the holder. If any lookup fails, bind stops at that id and throws with the id's resource name.
 * The holder keeps no state beyond the final view references.
 */
package com.callerix.editor.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.draderia.autoeditor.filter.widget.FilterLoadingView;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class ItemFilterLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final FilterLoadingView loadingView;

  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final AppCompatTextView label;

  private ItemFilterLoadingBinding(@NonNull LinearLayout rootLayout,
      @NonNull AppCompatImageView icon, @NonNull FilterLoadingView loadingView,
      @NonNull AppCompatImageView thumbnail, @NonNull AppCompatImageView badge,
      @NonNull AppCompatTextView label) {
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.loadingView = loadingView;
    this.thumbnail = thumbnail;
    this.badge = badge;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemFilterLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so parent only supplies layout params; the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.fw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every failed lookup one exit, with id still holding the id that
    // failed; if the thumbnail is missing, id is R.id.t8 when the block exits.
    missingId: {
      id = R.id.p6;
      AppCompatImageView icon = (AppCompatImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.p8;
      FilterLoadingView loadingView = (FilterLoadingView) rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.t8;
      AppCompatImageView thumbnail = (AppCompatImageView) rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.v1;
      AppCompatImageView badge = (AppCompatImageView) rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.aof;
      AppCompatTextView label = (AppCompatTextView) rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if rootView is not a LinearLayout.
      return new ItemFilterLoadingBinding((LinearLayout) rootView, icon, loadingView, thumbnail,
          badge, label);
    }
    // Turns the numeric id into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
