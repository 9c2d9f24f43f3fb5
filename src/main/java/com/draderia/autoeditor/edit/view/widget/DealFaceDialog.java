/*
 * Shows a dialog with an image, a title, a subtitle, a content text, an extra text, a hint and a
 * confirm button. It can be built from a public constructor, where every text is unset and every
 * visibility flag false so all views start hidden, or from Builder, which copies its settings into
 * fields before initViews applies them to the views. The builder's flag names do not match the
 * views they control: secondaryVisible shows the subtitle view, subtitleVisible the content view
 * and contentVisible the extra view. The confirm button and the title view report clicks through
 * one ActionListener, and only when one is set.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

public class DealFaceDialog extends Dialog {
    private View.OnClickListener clickListener;
    /**
     * While null, neither the confirm button nor the title view does anything, not even dismiss
     * the dialog.
     */
    private ActionListener callback;
    private Window dialogWindow;
    /**
     * -1 marks that no image was chosen, so initViews leaves the layout's own image.
     */
    private int imageResource = -1;
    private int defaultImageRes;
    /**
     * Each flag defaults to false, which makes its view GONE.
     */
    private boolean imageVisible;
    private boolean secondaryVisible;
    private boolean subtitleVisible;
    private boolean contentVisible;
    private boolean hintVisible;
    private boolean buttonVisible;
    private boolean titleVisible;
    private CharSequence subtitleText;
    private CharSequence contentText;
    private CharSequence extraText;
    private CharSequence hintText;
    private CharSequence buttonText;
    private CharSequence titleText;
    private Button confirmButton;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private TextView extraView;
    private TextView hintView;

    public DealFaceDialog(Context context) {
        super(context, CoreStyleRes.dialogTheme);
        this.initViews();
    }

    public DealFaceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.initViews();
    }

    /**
     * applyBuilder fills the fields and then runs initViews itself; the cancel settings come after
     * it so that they override the setCanceledOnTouchOutside(false) inside initViews.
     */
    private DealFaceDialog(Context context, DealFaceDialog.Builder builder) {
        super(context, CoreStyleRes.dialogTheme);
        this.applyBuilder(builder);
        this.setCancelable(builder.cancelable);
        this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    private void initViews() {
        // The layout must be set before the findViewById lookups below, or they would return null.
        this.setContentView(LayoutRes.dialogDealFace);
        this.titleView = this.findViewById(IdRes.dialogTitle);
        this.imageView = this.findViewById(IdRes.dialogImage);
        this.subtitleView = this.findViewById(IdRes.dialogSubtitle);
        this.contentView = this.findViewById(IdRes.dialogContent);
        this.extraView = this.findViewById(IdRes.dialogExtra);
        this.hintView = this.findViewById(IdRes.dialogHint);
        this.confirmButton = this.findViewById(IdRes.dialogConfirm);
        this.setCanceledOnTouchOutside(false);
        // Runs after the button lookup; otherwise its null check would skip the background.
        this.applyButtonBackground();
        if (this.imageResource != -1) {
            this.setImageResource(this.imageResource);
        }

        // Null or empty texts leave whatever text the layout defines.
        this.setTextIfNotEmpty(this.titleView, this.titleText);
        this.setTextIfNotEmpty(this.contentView, this.contentText);
        this.setTextIfNotEmpty(this.extraView, this.extraText);
        this.setTextIfNotEmpty(this.hintView, this.hintText);
        this.setTextIfNotEmpty(this.subtitleView, this.subtitleText);
        if (!TextUtils.isEmpty(this.buttonText)) {
            this.confirmButton.setText(this.buttonText);
        }

        // Field-to-view mapping: secondaryVisible shows the subtitle view, subtitleVisible the
        // content view and contentVisible the extra view.
        this.setViewVisible(this.imageView, this.imageVisible);
        this.setViewVisible(this.subtitleView, this.secondaryVisible);
        this.setViewVisible(this.contentView, this.subtitleVisible);
        this.setViewVisible(this.extraView, this.contentVisible);
        this.setViewVisible(this.hintView, this.hintVisible);
        this.setViewVisible(this.confirmButton, this.buttonVisible);
        this.setViewVisible(this.titleView, this.titleVisible);
        // getWindow can return null, in which case no animation is set.
        this.dialogWindow = this.getWindow();
        if (this.dialogWindow != null) {
            this.dialogWindow.setWindowAnimations(CoreStyleRes.dialogAnimation);
        }

        // The confirm click calls onConfirm before dismissing, while the title click dismisses
        // first and then calls onTitleClick.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                    dismiss();
                }

            }
        });
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    dismiss();
                    callback.onTitleClick();
                }

            }
        });
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTextIfNotEmpty(TextView view, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }

    }

    /**
     * Copies every display setting except the two cancel flags, which the builder constructor
     * applies itself, and must come before initViews because initViews reads these fields.
     */
    private void applyBuilder(DealFaceDialog.Builder builder) {
        this.imageResource = builder.imageResource;
        this.subtitleText = builder.subtitleText;
        this.contentText = builder.contentText;
        this.extraText = builder.extraText;
        this.hintText = builder.hintText;
        this.buttonText = builder.buttonText;
        this.titleText = builder.titleText;
        this.imageVisible = builder.imageVisible;
        this.secondaryVisible = builder.secondaryVisible;
        this.subtitleVisible = builder.subtitleVisible;
        this.contentVisible = builder.contentVisible;
        this.hintVisible = builder.hintVisible;
        this.buttonVisible = builder.buttonVisible;
        this.titleVisible = builder.titleVisible;
        this.initViews();
    }

    /**
     * Uses the API 21 drawable variant on Lollipop and later and the plain one below.
     */
    private void applyButtonBackground() {
        if (this.confirmButton != null) {
            this.confirmButton.setBackgroundResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? DrawableRes.buttonBackgroundV21 : DrawableRes.buttonBackground);
        }
    }

    /**
     * Needs initViews to have run, which every constructor ensures; visibility is not changed, so
     * the image stays hidden unless imageVisible was set.
     */
    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    /**
     * Same as setCallback.
     */
    public void setActionListener(ActionListener callback) {
        setCallback(callback);
    }

    /**
     * The negative action is the dialogTitle text and the positive one the confirm button.
     */
    public void setListener(final Listener listener) {
        // A null listener clears the callback, so both clickable views go back to doing nothing.
        setCallback(listener == null ? null : new ActionListener() {
            @Override
            public void onConfirm() {
                listener.onPositiveClick();
            }

            @Override
            public void onTitleClick() {
                listener.onNegativeClick();
            }
        });
    }

    /**
     * Looks the content view up again by id and skips empty text; visibility is untouched, so the
     * text shows only if the builder enabled the content view.
     */
    public void setContentText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            TextView content = this.findViewById(IdRes.dialogContent);
            content.setText(text);
        }

    }

    /**
     * Defaults: cancelable, not cancelled by outside touches, no image (-1), no texts and every
     * view hidden.
     */
    public static class Builder {
        private int imageResource = -1;
        private boolean imageVisible;
        private boolean secondaryVisible;
        private boolean subtitleVisible;
        private boolean contentVisible;
        private boolean hintVisible;
        private boolean buttonVisible;
        private boolean titleVisible;
        private CharSequence subtitleText;
        private CharSequence contentText;
        private CharSequence extraText;
        private CharSequence hintText;
        private CharSequence buttonText;
        private CharSequence titleText;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;

        public Builder() {
        }

        // Other names callers use: the heading is the subtitle view, the message the content
        // view, the positive action the confirm button and the negative one the title text.
        public DealFaceDialog.Builder setTitle(CharSequence text) {
            // Puts the text into the subtitle and also makes the subtitle view visible.
            this.secondaryVisible = true;
            return setSubtitleText(text);
        }

        public DealFaceDialog.Builder setShowTitle(boolean visible) {
            return setSecondaryVisible(visible);
        }

        public DealFaceDialog.Builder setContent(CharSequence text) {
            // Turns on subtitleVisible, the flag that shows the content view.
            this.subtitleVisible = true;
            return setContentText(text);
        }

        public DealFaceDialog.Builder setMessage(CharSequence text) {
            return setContent(text);
        }

        /**
         * Both this and setShowMessage set subtitleVisible, which controls the content view.
         */
        public DealFaceDialog.Builder setShowContent(boolean visible) {
            return setSubtitleVisible(visible);
        }

        public DealFaceDialog.Builder setShowMessage(boolean visible) {
            return setSubtitleVisible(visible);
        }

        public DealFaceDialog.Builder setPositiveText(CharSequence text) {
            return setButtonText(text);
        }

        public DealFaceDialog.Builder setConfirmText(CharSequence text) {
            return setButtonText(text);
        }

        public DealFaceDialog.Builder setShowPositive(boolean visible) {
            return setButtonVisible(visible);
        }

        /**
         * Inverted: passing true hides the confirm button.
         */
        public DealFaceDialog.Builder setPositiveHidden(boolean hidden) {
            return setButtonVisible(!hidden);
        }

        public DealFaceDialog.Builder setNegativeText(CharSequence text) {
            return setTitleText(text);
        }

        public DealFaceDialog.Builder setCancelText(CharSequence text) {
            return setTitleText(text);
        }

        public DealFaceDialog.Builder setShowNegative(boolean visible) {
            return setTitleVisible(visible);
        }

        public DealFaceDialog.Builder setNegativeVisible(boolean visible) {
            return setTitleVisible(visible);
        }

        /**
         * The title view acts as the close or negative action, so this only toggles its
         * visibility.
         */
        public DealFaceDialog.Builder setShowCloseButton(boolean visible) {
            return setTitleVisible(visible);
        }

        public DealFaceDialog.Builder setImageRes(int imageResource) {
            return setImageResource(imageResource);
        }

        public DealFaceDialog.Builder setShowImage(boolean visible) {
            return setImageVisible(visible);
        }

        public DealFaceDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DealFaceDialog.Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public DealFaceDialog.Builder setImageResource(int imageResource) {
            this.imageResource = imageResource;
            return this;
        }

        public DealFaceDialog.Builder setTitleText(CharSequence text) {
            this.titleText = text;
            return this;
        }

        public DealFaceDialog.Builder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        /**
         * Each call builds a new dialog from the current settings, so one builder can make several
         * dialogs.
         */
        public DealFaceDialog create(Context context) {
            return new DealFaceDialog(context, this);
        }

        public DealFaceDialog.Builder setExtraText(CharSequence text) {
            this.extraText = text;
            return this;
        }

        public DealFaceDialog.Builder setImageVisible(boolean visible) {
            this.imageVisible = visible;
            return this;
        }

        public DealFaceDialog.Builder setContentText(CharSequence text) {
            this.contentText = text;
            return this;
        }

        /**
         * Controls the extra view, not the content view.
         */
        public DealFaceDialog.Builder setContentVisible(boolean visible) {
            this.contentVisible = visible;
            return this;
        }

        public DealFaceDialog.Builder setButtonText(CharSequence text) {
            this.buttonText = text;
            return this;
        }

        /**
         * Controls the content view.
         */
        public DealFaceDialog.Builder setSubtitleVisible(boolean visible) {
            this.subtitleVisible = visible;
            return this;
        }

        public DealFaceDialog.Builder setHintText(CharSequence text) {
            this.hintText = text;
            return this;
        }

        public DealFaceDialog.Builder setButtonVisible(boolean visible) {
            this.buttonVisible = visible;
            return this;
        }

        public DealFaceDialog.Builder setSubtitleText(CharSequence text) {
            this.subtitleText = text;
            return this;
        }

        public DealFaceDialog.Builder setHintVisible(boolean visible) {
            this.hintVisible = visible;
            return this;
        }

        /**
         * Controls the subtitle view.
         */
        public DealFaceDialog.Builder setSecondaryVisible(boolean visible) {
            this.secondaryVisible = visible;
            return this;
        }
    }

    /**
     * Negative maps to a click on the title view and positive to the confirm button.
     */
    public interface Listener {
        void onNegativeClick();
        void onPositiveClick();
    }

    /**
     * onConfirm comes from the confirm button and onTitleClick from the title view.
     */
    public interface ActionListener {
        void onConfirm();
        void onTitleClick();
    }
}
