/*
 * Shows a centered dialog with a title, an optional image, an optional message, a cancel view and
 * a positive button. It can be built through Builder, which stores the texts, the image id and the
 * cancel flag in the arguments, or added bare through showDialog. onCreate reads the arguments;
 * onCreateView binds the views, hides missing parts, applies cancelability and sends the back key
 * down the cancel path. Both button clicks dismiss first and then run their listener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draderia.autoeditor.R;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class VipLauncherDialog extends DialogFragment implements View.OnClickListener {

  private static final String TAG_VIP_LAUNCHER_DIALOG = "VipLauncherDialog";
  private static final String KEY_IMG = "img_tag";
  private static final String KEY_TITLE = "title_tag";
  private static final String KEY_MESSAGE = "message_tag";
  private static final String KEY_POSITIVE_BTN = "postive_btn_tag";
  private static final String KEY_CANCEL_BTN = "cancel_btn_tag";
  private static final String KEY_CANCEL_ENABLE = "cancel_enable_tag";
  private TextView titleView;
  private TextView messageView;
  private TextView cancelView;
  private Button positiveButton;
  private String title;
  private String message;
  private String positiveText;
  private String cancelText;
  private boolean cancelEnabled;
  /**
   * Listeners live only in fields; a fragment recreated from its arguments has none.
   */
  private PositiveListener positiveListener;
  private CancelListener cancelListener;
  private ImageView imageView;
  /**
   * 0 means no image; it is also what getInt returns for a missing key.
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
   * Without arguments every field keeps its default: null texts, image 0 and cancelEnabled false.
   */
  private void readArguments(Bundle savedInstanceState) {
    if (getArguments() != null) {
      title = getArguments().getString(KEY_TITLE);
      message = getArguments().getString(KEY_MESSAGE);
      imageResId = getArguments().getInt(KEY_IMG);
      positiveText = getArguments().getString(KEY_POSITIVE_BTN);
      cancelText = getArguments().getString(KEY_CANCEL_BTN);
      cancelEnabled = getArguments().getBoolean(KEY_CANCEL_ENABLE);
    }
  }

  /**
   * Adds a dialog that has no arguments, so readArguments skips everything. The image and message
   * are hidden, the title and button texts are empty, and cancelEnabled is false, which makes the
   * dialog not cancelable except through the back-key handler. It uses the same reflection and
   * commit that the other dialogs' show overrides use.
   */
  public static void showDialog(FragmentManager manager) {
    VipLauncherDialog dialog = new VipLauncherDialog();
    try {
      Field field = dialog.getClass().getSuperclass().getDeclaredField("mDismissed");
      Field field2 = dialog.getClass().getSuperclass().getDeclaredField("mShownByMe");
      field.setAccessible(true);
      field2.setAccessible(true);
      field.setBoolean(dialog, false);
      field2.setBoolean(dialog, true);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(dialog, TAG_VIP_LAUNCHER_DIALOG);
    ft.commitAllowingStateLoss();
  }

  void applyBuilder(Builder builder) {
    Bundle args = new Bundle();
    args.putInt(KEY_IMG, builder.imageResId);
    args.putString(KEY_TITLE, builder.title);
    args.putString(KEY_MESSAGE, builder.message);
    args.putString(KEY_POSITIVE_BTN, builder.positiveText);
    args.putString(KEY_CANCEL_BTN, builder.cancelText);
    args.putBoolean(KEY_CANCEL_ENABLE, builder.cancelEnabled);
    setArguments(args);
    positiveListener = builder.positiveListener;
    cancelListener = builder.cancelListener;
  }

  @Override
  public void onClick(View v) {
    // Dismissal is requested before the listener runs, which is the reverse of ConfirmDialog2's
    // order. Views with other ids fall through and nothing happens.
    switch (v.getId()) {
      case R.id.layout_cancel_button:
        dismissAllowingStateLoss();
        if (cancelListener != null) {
          cancelListener.onCancelClick(v);
        }
        break;
      case R.id.layout_need_help_button:
        dismissAllowingStateLoss();
        if (positiveListener != null) {
          positiveListener.onPositiveClick(v);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View rootView = inflater.inflate(LayoutRes.dialog_vip_launcher, container, false);
    titleView = rootView.findViewById(IdRes.layout_title);
    cancelView = rootView.findViewById(IdRes.layout_cancel_button);
    positiveButton = rootView.findViewById(IdRes.layout_need_help_button);
    imageView = rootView.findViewById(IdRes.layout_image);
    messageView = rootView.findViewById(IdRes.layout_message);
    positiveButton.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    // An image id of 0 hides the image view instead of setting an empty resource.
    if (imageResId == 0) {
      imageView.setVisibility(View.GONE);
    } else {
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageResource(imageResId);
    }
    // A null or empty message hides the message view, so the layout closes up around it.
    if (TextUtils.isEmpty(message)) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(message);
    }
    titleView.setText(title);
    cancelView.setText(cancelText);
    positiveButton.setText(positiveText);
    titleView.setText(title);
    // This is the fragment-level setCancelable, which DialogFragment passes on to its dialog;
    // false blocks both back-key and outside-touch cancels.
    setCancelable(cancelEnabled);
    // Back key behaves like the cancel button
    getDialog().setOnKeyListener((dialog, keyCode, event) -> {
      // This handler runs whatever cancelEnabled is: returning true consumes the back key,
      // dismisses the dialog and calls the cancel listener with the root view in place of a
      // button.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        dismissAllowingStateLoss();
        if (cancelListener != null) {
          cancelListener.onCancelClick(rootView);
        }
        return true;
      }
      // Other keys continue to the dialog's default handling.
      return false;
    });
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

  /**
   * cancelEnabled starts true and imageResId starts 0, which leaves the image hidden unless
   * setImageResId is called. The int overloads resolve strings immediately.
   */
  public static class Builder {
    private Context context;
    int imageResId;
    String title;
    String message;
    String positiveText;
    String cancelText;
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

    public Builder setCancelText(String cancelText) {
      this.cancelText = cancelText;
      return this;
    }

    public Builder setCancelText(int cancelTextResId) {
      this.cancelText = context.getResources().getString(cancelTextResId);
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

    public void show(FragmentManager manager) {
      VipLauncherDialog dialog = new VipLauncherDialog();
      dialog.applyBuilder(this);
      // VipLauncherDialog does not override show, so this uses DialogFragment's own show and a
      // regular commit, which throws if the host has already saved its state.
      dialog.show(manager, TAG_VIP_LAUNCHER_DIALOG);
    }
  }
}
