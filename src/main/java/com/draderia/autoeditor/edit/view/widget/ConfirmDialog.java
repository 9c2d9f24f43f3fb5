/*
 * Shows a confirmation dialog with a title, a scrollable message and up to two text buttons,
 * configured through a fluent Builder. Builder.show creates the fragment and calls applyBuilder,
 * which copies texts and flags into the argument bundle and the listeners into fields. The
 * overridden show then adds the fragment with state loss allowed. onCreate reads the arguments
 * back into fields, onCreateView inflates the layout and binds it in initViews, and onStart
 * applies cancelability and a full-width, centered, transparent window. A button click calls the
 * matching listener and then dismisses, and onDismiss forwards to the dismiss listener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrovan.core.ColorRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

	public interface OnPositiveClickListener {
		void onPositiveClick(View view);
	}

	public interface OnNegativeClickListener {
		void onNegativeClick(View view);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	/**
	 * applyBuilder writes and readArguments reads with these same keys, so a key must change in
	 * both places together.
	 */
	private static final String TITLE_KEY = "title_tag";
	private static final String MESSAGE_KEY = "message_tag";
	private static final String POSITIVE_BTN_KEY = "postive_btn_tag";
	private static final String NEGATIVE_BTN_KEY = "negative_btn_tag";
	private static final String NEGATIVE_BTN_DARK_KEY = "negative_btn_dark_color";
	private static final String CANCEL_ENABLE_KEY = "CANCEL_ENABLE_TAG";

	public static final String DIALOG_TAG = "ConfirmDialog";

	/**
	 * Filled from the arguments in onCreate, before onCreateView uses them, so they also come back
	 * when the fragment is recreated from its arguments.
	 */
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private boolean negativeDarkColor;
	private boolean cancelable;
	private TextView titleView;
	private TextView messageView;
	private TextView positiveView;
	private TextView negativeView;

	/**
	 * These are held only in fields and never go into the bundle, so a fragment recreated from its
	 * arguments has null listeners and its buttons only dismiss.
	 */
	private OnPositiveClickListener positiveListener;
	private OnNegativeClickListener negativeListener;
	private OnDismissListener dismissListener;

	public static class Builder {
		String title;
		String message;
		String positiveText;
		String negativeText;
		boolean negativeDarkColor;
		OnPositiveClickListener positiveListener;
		OnNegativeClickListener negativeListener;
		OnDismissListener dismissListener;
		/**
		 * Cancelable by default; a builder that never calls setCancelable still writes true into
		 * the arguments.
		 */
		boolean cancelable = true;

		private Context context;

		Builder(Context context) {
			this.context = context;
		}

		/**
		 * The int overloads resolve the string at once through the builder's context. Whichever
		 * setter runs last for a field wins.
		 */
		public Builder setTitle(int titleId) {
			this.title = context.getResources().getString(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.message = context.getResources().getString(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveText(int textId) {
			this.positiveText = context.getResources().getString(textId);
			return this;
		}

		public Builder setPositiveText(String text) {
			this.positiveText = text;
			return this;
		}

		public Builder setNegativeText(int textId) {
			this.negativeText = context.getResources().getString(textId);
			return this;
		}

		public Builder setNegativeText(String text) {
			this.negativeText = text;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setNegativeDarkColor(boolean darkColor) {
			this.negativeDarkColor = darkColor;
			return this;
		}

		public Builder setPositiveListener(OnPositiveClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeListener(OnNegativeClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		public Builder setDismissListener(OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		/**
		 * applyBuilder has to run before show, because the arguments must be set before the
		 * fragment is added.
		 */
		public ConfirmDialog show(FragmentManager manager) {
			ConfirmDialog dialog = new ConfirmDialog();
			dialog.applyBuilder(this);
			dialog.show(manager, DIALOG_TAG);
			return dialog;
		}
	}

	public static Builder builder(Context context) {
		return new Builder(context);
	}

	/**
	 * savedInstanceState is not read; everything comes from the arguments. getBoolean falls back
	 * to false for a missing key, but applyBuilder always writes both flags.
	 */
	private void readArguments(Bundle savedInstanceState) {
		if (getArguments() != null) {
			title = getArguments().getString(TITLE_KEY);
			message = getArguments().getString(MESSAGE_KEY);
			positiveText = getArguments().getString(POSITIVE_BTN_KEY);
			negativeText = getArguments().getString(NEGATIVE_BTN_KEY);
			negativeDarkColor = getArguments().getBoolean(NEGATIVE_BTN_DARK_KEY);
			cancelable = getArguments().getBoolean(CANCEL_ENABLE_KEY);
		}
	}

	private void initViews(View view) {
		titleView = (TextView) view.findViewById(IdRes.aC);
		titleView.setText(title);
		messageView = (TextView) view.findViewById(IdRes.aB);
		messageView.setText(message);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		positiveView = (TextView) view.findViewById(IdRes.aJ);
		// A null or empty button text hides that button with GONE, so a dialog built with no
		// positive text shows only the negative button.
		if (TextUtils.isEmpty(positiveText)) {
			positiveView.setVisibility(View.GONE);
		} else {
			positiveView.setText(positiveText);
		}

		negativeView = (TextView) view.findViewById(IdRes.aI);
		if (TextUtils.isEmpty(negativeText)) {
			negativeView.setVisibility(View.GONE);
		} else {
			negativeView.setText(negativeText);
		}
		// Replaces the layout's text color only when requested; otherwise the negative button
		// keeps its layout color.
		if (negativeDarkColor) {
			negativeView.setTextColor(getResources().getColor(ColorRes.h));
		}
		positiveView.setOnClickListener(this);
		negativeView.setOnClickListener(this);
	}

	/**
	 * Set arguments by builder params
	 *
	 * @param builder
	 */
	void applyBuilder(Builder builder) {
		// Only texts and flags go into the Bundle. The listeners are plain object references and
		// are kept directly in fields.
		Bundle args = new Bundle();
		args.putString(TITLE_KEY, builder.title);
		args.putString(MESSAGE_KEY, builder.message);
		args.putString(POSITIVE_BTN_KEY, builder.positiveText);
		args.putString(NEGATIVE_BTN_KEY, builder.negativeText);
		args.putBoolean(NEGATIVE_BTN_DARK_KEY, builder.negativeDarkColor);
		args.putBoolean(CANCEL_ENABLE_KEY, builder.cancelable);
		setArguments(args);
		this.positiveListener = builder.positiveListener;
		this.negativeListener = builder.negativeListener;
		this.dismissListener = builder.dismissListener;
	}

	@Override
	public void onClick(View view) {
		// Matches on the same ids that initViews uses for the two buttons. A click from any other
		// view returns early without dismissing.
		int id = view.getId();
		if (id == IdRes.aI) {
			if (negativeListener != null) {
				negativeListener.onNegativeClick(view);
			}
		} else if (id == IdRes.aJ) {
			if (positiveListener != null) {
				positiveListener.onPositiveClick(view);
			}
		} else {
			return;
		}
		// Runs after the listener, so a positive or negative callback is invoked before dismissal
		// begins and before the dismiss listener.
		dismissAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature has to be dropped before the dialog's content is set, and the fragment
		// sets the content only after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(LayoutRes.o, container, false);
		initViews(view);
		return view;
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
		// The dialog exists only from onStart on, so cancelability and window layout are applied
		// here. The layout fills the width, and the transparent background lets the layout's own
		// shape show.
		getDialog().setCancelable(cancelable);
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Adding is skipped when the fragment is already added. Otherwise the base class's
		// dismissed and shown-by-me flags are set by reflection on the direct superclass. If
		// either field is missing, only a stack trace is printed and the add still goes ahead.
		if (!isAdded()) {
			try {
				Field mDismissedField = this.getClass().getSuperclass().getDeclaredField("mDismissed");
				Field mShownByMeField = this.getClass().getSuperclass().getDeclaredField("mShownByMe");
				mDismissedField.setAccessible(true);
				mShownByMeField.setAccessible(true);
				mDismissedField.setBoolean(this, false);
				mShownByMeField.setBoolean(this, true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(this, tag);
			// Allowing state loss means showing after the host has saved its state does not throw.
			transaction.commitAllowingStateLoss();
		}
	}
}
