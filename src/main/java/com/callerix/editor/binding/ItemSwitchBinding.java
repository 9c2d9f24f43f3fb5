/*
 * Binds a row whose root is a LinearLayout containing a left layout, an icon, a switch container
 * with a SwitchCompat, and title and subtitle texts, without data binding. bind looks up six
 * children by id in order and uses the root itself as rightLayout, so the private root and the
 * public rightLayout are the same view. inflate creates the view detached, optionally adds it to
 * parent and then binds it. Any missing child aborts with a NullPointerException naming its id.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import snapix.photoeditor.photoretouch.editingapps.R;

public final class ItemSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Found by id inside the root, like every other public view except rightLayout.
   */
  @NonNull
  public final LinearLayout leftLayout;

  /**
   * The root layout itself.
   */
  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final LinearLayout switchContainer;

  /**
   * The switch widget itself; switchContainer is a separate LinearLayout with its own id.
   */
  @NonNull
  public final SwitchCompat switchControl;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  private ItemSwitchBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull AppCompatImageView icon,
      @NonNull LinearLayout switchContainer, @NonNull SwitchCompat switchControl,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText) {
    this.rootLayout = rootLayout;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.icon = icon;
    this.switchContainer = switchContainer;
    this.switchControl = switchControl;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so when a check breaks out of the block id names the missing
    // view; a missing switch leaves id at R.id.aer.
    missingId: {
      id = R.id.jg;
      LinearLayout leftLayout = (LinearLayout) rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it has no failure check and no id of its
      // own.
      LinearLayout rightLayout = (LinearLayout) rootView;

      id = R.id.v4;
      AppCompatImageView icon = (AppCompatImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.a1k;
      LinearLayout switchContainer = (LinearLayout) rootView.findViewById(id);
      if (switchContainer == null) {
        break missingId;
      }

      id = R.id.aer;
      SwitchCompat switchControl = (SwitchCompat) rootView.findViewById(id);
      if (switchControl == null) {
        break missingId;
      }

      id = R.id.aom;
      AppCompatTextView titleText = (AppCompatTextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ap7;
      AppCompatTextView subtitleText = (AppCompatTextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // rightLayout is passed twice: once as the private root returned by getRoot and once as the
      // public field.
      return new ItemSwitchBinding(rightLayout, leftLayout, rightLayout, icon,
          switchContainer, switchControl, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
