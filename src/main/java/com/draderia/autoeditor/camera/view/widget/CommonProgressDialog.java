/*
 * Shows a small modal dialog whose only content is an image with a frame animation, which starts
 * when the dialog appears and stops when it goes away. Builder.create inflates the layout, keeps
 * its image view on the dialog, sizes the content to 120 by 90 dp and can move the window by
 * gravity and offsets. show and dismiss then use that stored image view to drive the animation. A
 * dialog made through the constructor alone has no image view, so it shows and dismisses without
 * any animation.
 */
package com.draderia.autoeditor.camera.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import org.dallator.library.locale.DensityUtils;

public class CommonProgressDialog extends Dialog {

    /**
     * Set only by Builder.create; its background must be an AnimationDrawable, since show and
     * dismiss cast it to one.
     */
    private ImageView imageView;

    public CommonProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Needs a dialog built by Builder.create, because imageView is null otherwise.
     */
    public View getContentView() {
        return imageView.getRootView();
    }

    @Override
    public void dismiss() {
        // Returning early keeps a dismiss of a hidden dialog from posting a stop or dismissing
        // again.
        if (!isShowing()) {
            return;
        }
        try {
            if (imageView != null) {
                // The stop is posted to the view's queue, so it runs after super.dismiss below;
                // any error from the dismiss itself is logged instead of thrown.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                        animationDrawable.stop();
                    }
                });

            }
            super.dismiss();
        } catch (Throwable th) {
            Log.w("CommonProgressDialog", th);
        }
    }

    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            // The dialog is shown before the start is posted, so the animation begins once the
            // view is attached to the shown window.
            super.show();

            if (imageView != null) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationDrawable animationDrawable =
                                (AnimationDrawable) imageView.getBackground();
                        animationDrawable.start();
                    }
                });
            }
        } catch (Throwable th) {
            Log.w("CommonProgressDialog", th);
        }
    }

    public static class Builder {
        private Context context;
        /**
         * Both cancel flags default to false, so the dialog ignores back presses and outside
         * touches unless they are changed.
         */
        private boolean cancelOnTouchOutside = false;
        private boolean cancelable = false;
        private boolean positionSet = false;
        private int gravity;
        private int offsetX;
        private int offsetY;
        private int themeResId;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Gravity and offsets are only stored here and applied in create; positionSet records that
         * the window should be moved at all.
         */
        public Builder setPosition(int gravity, int offsetX, int offsetY) {
            this.positionSet = true;
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public CommonProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Any themeResId that is not positive, including the default 0, falls back to the
            // progress_dialog style.
            int dialogThemeResId = themeResId > 0 ? themeResId : CoreStyleRes.progress_dialog;

            final CommonProgressDialog dialog =
                    new CommonProgressDialog(context, dialogThemeResId);

            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.setCancelable(cancelable);

            View layout = inflater.inflate(LayoutRes.dialog_common_progress, null);
            dialog.imageView = (ImageView) layout.findViewById(IdRes.progress_image);
            int width = DensityUtils.dpToPx(context, 120.0F);
            int height = DensityUtils.dpToPx(context, 90.0F);

            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, height));

            // Without setPosition the window keeps the gravity and position of its theme; with it,
            // x and y act as offsets from the edge that the gravity picks.
            if (positionSet) {
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
                window.setGravity(gravity);
                wmLayoutParams.x = offsetX;
                wmLayoutParams.y = offsetY;
                window.setAttributes(wmLayoutParams);
            }

            return dialog;
        }
    }
}
