/*
 * Shows a centered dialog with a single body text and a close view that dismisses it.
 * Builder.setBody resolves a string resource, and Builder.show puts the string into the arguments.
 * onCreate reads it back and initViews displays it. No listeners are involved, so closing the
 * dialog runs no callback.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class HighFivesDialog extends DialogFragment implements View.OnClickListener {

  private static final String TAG_HIGH_FIVES_DIALOG = "HighFivesDialog";
  private static final String KEY_BODY = "body_tag";
  private TextView bodyView;
  private TextView closeView;
  private String body;

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  /**
   * If setBody was never called, body stays null and setText(null) leaves the body view empty.
   */
  private void initViews(View rootView) {
    bodyView = (TextView) rootView.findViewById(IdRes.high_fives_body);
    bodyView.setText(body);
    closeView = (TextView) rootView.findViewById(IdRes.high_fives_close);
    closeView.setOnClickListener(this);
  }

  void applyBuilder(Builder builder) {
    Bundle args = new Bundle();
    args.putString(KEY_BODY, builder.body);
    setArguments(args);
  }

  @Override
  public void onClick(View v) {
    dismissAllowingStateLoss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The body is the only argument; without arguments it stays null.
    if (getArguments() != null) {
      body = getArguments().getString(KEY_BODY);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View rootView = inflater.inflate(LayoutRes.dialog_high_fives, container, false);
    initViews(rootView);
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // After super.onStart the window exists; full width and a transparent background let the
    // layout's own background show.
    final Window window = getDialog().getWindow();
    WindowManager.LayoutParams windowParams = window.getAttributes();
    windowParams.gravity = Gravity.CENTER;
    windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

    window.setAttributes(windowParams);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      Field dismissedField = getClass().getSuperclass().getDeclaredField("mDismissed");
      Field shownByMeField = getClass().getSuperclass().getDeclaredField("mShownByMe");
      dismissedField.setAccessible(true);
      shownByMeField.setAccessible(true);
      dismissedField.setBoolean(this, false);
      shownByMeField.setBoolean(this, true);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    ft.commitAllowingStateLoss();
  }

  public static class Builder {
    private Context context;
    String body;

    Builder(Context context) {
      this.context = context;
    }

    /**
     * Only a resource id is accepted, and it is resolved to a string at once.
     */
    public Builder setBody(int messageRedId) {
      body = context.getResources().getString(messageRedId);
      return this;
    }

    /**
     * Returns nothing, so the caller can reach the dialog afterwards only through its tag.
     */
    public void show(FragmentManager manager) {
      HighFivesDialog dialog = new HighFivesDialog();
      dialog.applyBuilder(this);
      dialog.show(manager, TAG_HIGH_FIVES_DIALOG);
    }
  }
}
