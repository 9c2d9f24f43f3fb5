/*
 * Shows a centered dialog with an image, a title, a message and up to two buttons, a positive one
 * and a go-back one. Builder.show packs the image resource id, the texts and the cancel flag into
 * the arguments and passes the two listeners over as plain fields. onCreate reads the arguments,
 * onCreateView inflates and fills the layout, and onStart sizes the window and applies the cancel
 * flag. A click on either button runs its listener and then dismisses the dialog.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class ImageConfirmDialog extends DialogFragment implements View.OnClickListener {

  /**
   * This is the same tag string that ConfirmDialog2 uses for its own dialogs.
   */
  private static final String TAG_CONFIRM_DIALOG = "ConfirmDialog";
  private static final String KEY_IMG = "img_tag";
  private static final String KEY_TITLE = "title_tag";
  private static final String KEY_MESSAGE = "message_tag";
  private static final String KEY_POSITIVE_BTN = "postive_btn_tag";
  private static final String KEY_GO_BACK_BTN = "go_back_btn_tag";
  private static final String KEY_CANCEL_ENABLE = "cancel_enable_tag";
  private TextView titleView;
  private TextView messageView;
  private TextView positiveButton;
  private TextView goBackButton;
  private ImageView imageView;
  private String title;
  private String message;
  private String positiveText;
  private String goBackText;
  private boolean cancelEnabled;
  /**
   * Held only in fields, so a fragment recreated from its arguments gets its image and texts back
   * but no listeners.
   */
  private PositiveListener positiveListener;
  private CancelListener cancelListener;
  /**
   * This is 0 when setImageResId was never called or when the fragment has no arguments.
   */
  private int imageResId;

  public interface PositiveListener {
    public void onPositiveClick(View view);
  }

  public interface CancelListener {
    public void onCancelClick(View view);
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  /**
   * Without arguments, imageResId stays 0 and cancelEnabled stays false. savedInstanceState is not
   * read.
   */
  private void readArguments(Bundle savedInstanceState) {
    if (getArguments() != null) {
      imageResId = getArguments().getInt(KEY_IMG);
      title = getArguments().getString(KEY_TITLE);
      message = getArguments().getString(KEY_MESSAGE);
      positiveText = getArguments().getString(KEY_POSITIVE_BTN);
      goBackText = getArguments().getString(KEY_GO_BACK_BTN);
      cancelEnabled = getArguments().getBoolean(KEY_CANCEL_ENABLE);
    }
  }

  /**
   * The image is always set from imageResId. Only the two buttons are hidden, each when its text
   * is null or empty; for example, setting only a positive text leaves the go-back button GONE.
   */
  private void initViews(View rootView) {
    imageView = (ImageView) rootView.findViewById(IdRes.confirm_image);
    imageView.setImageResource(imageResId);
    titleView = (TextView) rootView.findViewById(IdRes.confirm_title);
    titleView.setText(title);
    messageView = (TextView) rootView.findViewById(IdRes.confirm_message);
    messageView.setText(message);
    positiveButton = (TextView) rootView.findViewById(IdRes.confirm_positive);
    if (TextUtils.isEmpty(positiveText)) {
      positiveButton.setVisibility(View.GONE);
    } else {
      positiveButton.setText(positiveText);
    }
    goBackButton = (TextView) rootView.findViewById(IdRes.confirm_go_back);
    if (TextUtils.isEmpty(goBackText)) {
      goBackButton.setVisibility(View.GONE);
    } else {
      goBackButton.setText(goBackText);
    }
    positiveButton.setOnClickListener(this);
    goBackButton.setOnClickListener(this);
  }

  /**
   * Arguments are set here before Builder.show adds the fragment, and the listeners are copied
   * over beside them.
   */
  void applyBuilder(Builder builder) {
    Bundle args = new Bundle();
    args.putInt(KEY_IMG, builder.imageResId);
    args.putString(KEY_TITLE, builder.title);
    args.putString(KEY_MESSAGE, builder.message);
    args.putString(KEY_POSITIVE_BTN, builder.positiveText);
    args.putString(KEY_GO_BACK_BTN, builder.goBackText);
    args.putBoolean(KEY_CANCEL_ENABLE, builder.cancelEnabled);
    setArguments(args);
    positiveListener = builder.positiveListener;
    cancelListener = builder.cancelListener;
  }

  @Override
  public void onClick(View v) {
    // The go-back button reports through the CancelListener. Each listener runs before the
    // dismissal, and any other view returns without dismissing.
    if (v.getId() == IdRes.confirm_positive) {
      if (positiveListener != null) {
        positiveListener.onPositiveClick(v);
      }
    } else if (v.getId() == IdRes.confirm_go_back) {
      if (cancelListener != null) {
        cancelListener.onCancelClick(v);
      }
    } else {
      return;
    }
    dismissAllowingStateLoss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View rootView = inflater.inflate(LayoutRes.dialog_image_confirm, container, false);
    initViews(rootView);
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The flag controls only outside touches here. The back key can still cancel unless the
    // fragment's own cancelable setting is changed elsewhere.
    getDialog().setCanceledOnTouchOutside(cancelEnabled);
    // After super.onStart the window exists; full width and a transparent background let the
    // inflated layout draw its own frame.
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

  /**
   * cancelEnabled starts true and imageResId starts 0. The int overloads resolve string resources
   * immediately through the context.
   */
  public static class Builder {
    private Context context;
    int imageResId;
    String title;
    String message;
    String positiveText;
    String goBackText;
    boolean cancelEnabled = true;
    PositiveListener positiveListener;
    CancelListener cancelListener;

    Builder(Context context) {
      this.context = context;
    }

    public Builder setImageResId(int src) {
      this.imageResId = src;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setTitle(int titleResId) {
      title = context.getResources().getString(titleResId);
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setMessage(int messageRedId) {
      message = context.getResources().getString(messageRedId);
      return this;
    }

    public Builder setPositiveText(String positiveText) {
      this.positiveText = positiveText;
      return this;
    }

    public Builder setPositiveText(int positiveTextRedId) {
      positiveText = context.getResources().getString(positiveTextRedId);
      return this;
    }

    public Builder setGoBackText(String goBackText) {
      this.goBackText = goBackText;
      return this;
    }

    public Builder setGoBackText(int goBackTextResId) {
      this.goBackText = context.getResources().getString(goBackTextResId);
      return this;
    }

    public Builder setCancelEnabled(boolean cancelEnabled) {
      this.cancelEnabled = cancelEnabled;
      return this;
    }

    public Builder setCancelListener(CancelListener cancelListener) {
      this.cancelListener = cancelListener;
      return this;
    }

    public Builder setPositiveListener(PositiveListener positiveListener) {
      this.positiveListener = positiveListener;
      return this;
    }

    /**
     * Creates a new dialog on each call and adds it under the "ConfirmDialog" tag; nothing is
     * returned.
     */
    public void show(FragmentManager manager) {
      ImageConfirmDialog dialog = new ImageConfirmDialog();
      dialog.applyBuilder(this);
      dialog.show(manager, TAG_CONFIRM_DIALOG);
    }
  }
}
