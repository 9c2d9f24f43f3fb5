/*
 * Shows a centered confirmation dialog with a title, a message and up to three buttons, configured
 * through the nested Builder. Builder.show copies the texts and flags into the fragment's
 * arguments bundle and hands the four listeners over as plain fields, then adds the fragment with
 * a commit that tolerates saved state. onCreate reads the arguments back, onCreateView inflates
 * and fills the layout, and onStart sizes the window and applies cancelability. A click on one of
 * the three buttons runs its listener and then dismisses, and onDismiss then reports the dismissal
 * to the dismiss listener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draderia.autoeditor.R;
import com.elrovan.core.ColorRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class ConfirmDialog2 extends DialogFragment implements View.OnClickListener {

  /**
   * Public so other code can find the dialog by the tag that Builder.show adds it under.
   */
  public static final String TAG_CONFIRM_DIALOG = "ConfirmDialog";
  /**
   * These keys name the entries in the arguments bundle; applyBuilder writes the same set that
   * readArguments reads, so a renamed key must change in both places.
   */
  private static final String KEY_TITLE = "title_tag";
  private static final String KEY_MESSAGE = "message_tag";
  private static final String KEY_POSITIVE_BTN = "postive_btn_tag";
  private static final String KEY_POSITIVE_BTN_2 = "postive_btn_2_tag";
  private static final String KEY_NEGATIVE_BTN = "negative_btn_tag";
  private static final String KEY_NEGATIVE_BTN_DARK_COLOR = "negative_btn_dark_color";
  private static final String KEY_CANCEL_ENABLE = "CANCEL_ENABLE_TAG";
  private TextView titleView;
  private TextView messageView;
  private TextView positiveButton;
  private TextView positive2Button;
  private TextView negativeButton;
  private String title;
  private String message;
  private String positiveText;
  private String positive2Text;
  private String negativeText;
  private boolean negativeDarkColor;
  private boolean cancelEnabled;
  /**
   * Listeners are kept only in fields, not in the arguments, so a fragment the framework recreates
   * from its arguments gets its texts back but starts with every listener null.
   */
  private ButtonListener positiveListener;
  private ButtonListener positive2Listener;
  private NegativeListener negativeListener;
  private DismissListener dismissListener;

  public interface ButtonListener {
    public void onButtonClick(View view);
  }

  public interface NegativeListener {
    public void onNegativeClick(View view);
  }

  public interface DismissListener {
    public void onDismiss();
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  /**
   * Fields keep their defaults when there are no arguments, which happens only if applyBuilder
   * never ran; a missing boolean reads as false, so such a dialog is not cancelable.
   * savedInstanceState is not read.
   */
  private void readArguments(Bundle savedInstanceState) {
    if (getArguments() != null) {
      title = getArguments().getString(KEY_TITLE);
      message = getArguments().getString(KEY_MESSAGE);
      positiveText = getArguments().getString(KEY_POSITIVE_BTN);
      positive2Text = getArguments().getString(KEY_POSITIVE_BTN_2);
      negativeText = getArguments().getString(KEY_NEGATIVE_BTN);
      negativeDarkColor = getArguments().getBoolean(KEY_NEGATIVE_BTN_DARK_COLOR);
      cancelEnabled = getArguments().getBoolean(KEY_CANCEL_ENABLE);
    }
  }

  /**
   * Runs from onCreateView after onCreate has filled the text fields. A button whose text is null
   * or empty is set to GONE instead of being shown blank; for example, a builder that only calls
   * setPositiveText leaves just the first positive button visible. Click handling is attached to
   * all three buttons, hidden or not.
   */
  private void initViews(View rootView) {
    titleView = (TextView) rootView.findViewById(IdRes.w_title);
    titleView.setText(title);
    messageView = (TextView) rootView.findViewById(IdRes.w_message);
    messageView.setText(message);
    positiveButton = (TextView) rootView.findViewById(IdRes.w_positive);
    positive2Button = (TextView) rootView.findViewById(IdRes.w_positive2);
    if (TextUtils.isEmpty(positiveText)) {
      positiveButton.setVisibility(View.GONE);
    } else {
      positiveButton.setText(positiveText);
    }
    if (TextUtils.isEmpty(positive2Text)) {
      positive2Button.setVisibility(View.GONE);
    } else {
      positive2Button.setText(positive2Text);
    }
    negativeButton = (TextView) rootView.findViewById(IdRes.w_neutral);
    if (TextUtils.isEmpty(negativeText)) {
      negativeButton.setVisibility(View.GONE);
    } else {
      negativeButton.setText(negativeText);
    }
    // Recolors only when requested; otherwise the layout's own text color stays.
    if (negativeDarkColor) {
      negativeButton.setTextColor(getResources().getColor(ColorRes.negative_dark));
    }
    positiveButton.setOnClickListener(this);
    positive2Button.setOnClickListener(this);
    negativeButton.setOnClickListener(this);
  }

  /**
   * setArguments runs here before the fragment is added, which is the order Builder.show follows.
   */
  void applyBuilder(Builder builder) {
    Bundle args = new Bundle();
    args.putString(KEY_TITLE, builder.title);
    args.putString(KEY_MESSAGE, builder.message);
    args.putString(KEY_POSITIVE_BTN, builder.positiveText);
    args.putString(KEY_POSITIVE_BTN_2, builder.positive2Text);
    args.putString(KEY_NEGATIVE_BTN, builder.negativeText);
    args.putBoolean(KEY_NEGATIVE_BTN_DARK_COLOR, builder.negativeDarkColor);
    args.putBoolean(KEY_CANCEL_ENABLE, builder.cancelEnabled);
    setArguments(args);
    positiveListener = builder.positiveListener;
    positive2Listener = builder.positive2Listener;
    negativeListener = builder.negativeListener;
    dismissListener = builder.dismissListener;
  }

  @Override
  public void onClick(View v) {
    // The listener runs first and the dialog is dismissed after it returns. A view with any other
    // id returns early and leaves the dialog open.
    switch (v.getId()) {
      case R.id.w_neutral:
        if (negativeListener != null) {
          negativeListener.onNegativeClick(v);
        }
        break;
      case R.id.w_positive:
        if (positiveListener != null) {
          positiveListener.onButtonClick(v);
        }
        break;
      case R.id.w_positive2:
        if (positive2Listener != null) {
          positive2Listener.onButtonClick(v);
        }
        break;
      default:
        return;
    }
    // The state-loss variant lets a click close the dialog even after the host has saved its
    // state, where a plain dismiss would throw.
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
    // This has to run before the view is returned, because DialogFragment installs the returned
    // view as the dialog content afterwards, and a window feature can only be requested before
    // content is set.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View rootView = inflater.inflate(LayoutRes.dialog_confirm, container, false);
    initViews(rootView);
    return rootView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Applied to the Dialog itself; with false, neither the back key nor an outside touch cancels
    // it, and only the buttons close it. The Builder default is true.
    getDialog().setCancelable(cancelEnabled);
    // After super.onStart the dialog has a window, so its layout params can be changed here. Full
    // width with a transparent background lets the inflated layout supply its own background.
    final Window window = getDialog().getWindow();
    WindowManager.LayoutParams windowParams = window.getAttributes();
    windowParams.gravity = Gravity.CENTER;
    windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

    window.setAttributes(windowParams);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    if (!isAdded()) {
      try {
        // getSuperclass resolves to DialogFragment only when the runtime class is ConfirmDialog2
        // itself. These two private fields are what the stock show sets before it commits; a
        // failed lookup is printed and the transaction still commits.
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
  }

  /**
   * cancelEnabled starts true; every other setting starts null or false. The int overloads resolve
   * string resources immediately through the context.
   */
  public static class Builder {
    private Context context;
    String title;
    String message;
    String positiveText;
    String positive2Text;
    String negativeText;
    boolean negativeDarkColor;
    boolean cancelEnabled = true;
    ButtonListener positiveListener;
    ButtonListener positive2Listener;
    NegativeListener negativeListener;
    DismissListener dismissListener;

    Builder(Context context) {
      this.context = context;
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

    public Builder setNegativeDarkColor(boolean darkColor) {
      negativeDarkColor = darkColor;
      return this;
    }

    public Builder setPositiveText(String positiveText) {
      this.positiveText = positiveText;
      return this;
    }

    public Builder setPositive2Text(int positive2TextResId) {
      positive2Text = context.getResources().getString(positive2TextResId);
      return this;
    }

    public Builder setPositiveText(int positiveTextRedId) {
      positiveText = context.getResources().getString(positiveTextRedId);
      return this;
    }

    public Builder setNegativeText(String negativeText) {
      this.negativeText = negativeText;
      return this;
    }

    public Builder setNegativeText(int negativeTextResId) {
      this.negativeText = context.getResources().getString(negativeTextResId);
      return this;
    }

    public Builder setCancelEnabled(boolean cancelEnabled) {
      this.cancelEnabled = cancelEnabled;
      return this;
    }

    public Builder setPositiveListener(ButtonListener positiveListener) {
      this.positiveListener = positiveListener;
      return this;
    }

    public Builder setPositive2Listener(ButtonListener positive2Listener) {
      this.positive2Listener = positive2Listener;
      return this;
    }

    public Builder setNegativeListener(NegativeListener negativeListener) {
      this.negativeListener = negativeListener;
      return this;
    }

    public Builder setDismissListener(DismissListener dismissListener) {
      this.dismissListener = dismissListener;
      return this;
    }

    /**
     * Creates a fresh dialog on each call, so repeated calls add separate fragments under the same
     * tag; keep the returned instance to dismiss it later.
     */
    public ConfirmDialog2 show(FragmentManager manager) {
      ConfirmDialog2 dialog = new ConfirmDialog2();
      dialog.applyBuilder(this);
      dialog.show(manager, TAG_CONFIRM_DIALOG);
      return dialog;
    }
  }
}
