/*
 * Static helpers for purchase screens: dp conversion and round dot drawables, a price multiplier
 * from the active discount, and an exit-confirmation dialog. They also build a sale popup dialog
 * and a RecyclerView decoration that pads below the last item. Discounts are read from
 * SaleConfigHelper first and FlashSaleManager second. Dialogs come from AppUtils.createDialog and
 * are shown with AppUtils.showFullScreen.
 */
package com.elrovan.core.app.payui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.CountdownSaleBinding;
import com.callerix.editor.binding.SingleFrameBinding;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.draderia.autoeditor.pixpay.SaleEventModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.AppPremiumActivity;
import com.elrovan.core.app.AppUtils;
import com.elrovan.core.app.payui.control.FlashSaleManager;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PayUiHelper {

    // ==================== Promo Info ====================

    public static class PromoInfo {
        public String title;
        public String subtitle;
        public int[] indices;
        public int count;
    }

    // ==================== Utility Methods ====================

    public static int dpToPx(Context context, float dp) {
        // The cast truncates, for example 2.5 dp at density 3 gives 7.5 and returns 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static GradientDrawable createDotDrawable(Context ctx, int sizeDp, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        int px = dpToPx(ctx, sizeDp);
        // The intrinsic size makes a circle, for example 8 dp at density 2 gives a 16 by 16 px
        // oval.
        d.setSize(px, px);
        return d;
    }

    /** Price multiplier for the active sale percent */
    public static float getDiscountScale() {
        // The configured sale is checked first; if its percent is not in the table, say 40, it
        // falls through to the flash sale. Sale 50 returns 0.5, so a price of 10 becomes 5; only a
        // flash sale of 70 returns 0.3; anything unlisted gives 1.
        int percent = 0;
        if (SaleConfigHelper.isSaleActive()) {
            percent = SaleConfigHelper.getCurrentSale().salePercent;
            switch (percent) {
                case 0: return 1f;
                case 20: return 0.8f;
                case 30: return 0.7f;
                case 50: return 0.5f;
                case 70: return 0.3f;
            }
        }
        if (FlashSaleManager.isFlashSaleActive()) {
            percent = FlashSaleManager.getDiscountPercent();
            switch (percent) {
                case 0: return 1f;
                case 20: return 0.8f;
                case 30: return 0.7f;
                case 50: return 0.5f;
                case 70: return 0.3f;
            }
        }
        return 1f;
    }

    public static String orDashIfEmpty(String value) {
        // Both null and the empty string become "--".
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    // ==================== Exit Dialog ====================

    public static void showExitDialog(@NonNull Activity activity) {
        // Only tapping the frame closes this dialog, and it also finishes the activity;
        // setCancelable(false) stops back presses and outside touches from dismissing it.
        Dialog dialog = AppUtils.createDialog(activity);
        SingleFrameBinding binding = SingleFrameBinding.inflate(activity.getLayoutInflater());
        binding.frame.setOnClickListener(v -> onExitConfirmed(dialog, activity, v));
        dialog.setContentView(binding.getRootView());
        dialog.setCancelable(false);
        AppUtils.showFullScreen(dialog);
    }

    private static void onPopupCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onExitConfirmed(Dialog dialog, Activity activity, View view) {
        dialog.dismiss();
        activity.finish();
    }

    // ==================== Sale Popup ====================

    public static void showSalePopup(@NonNull Activity activity) {
        // No popup without an active sale or for premium users.
        if (!SaleConfigHelper.isSaleActive() || CoreConfig.getInstance().isPremium()) {
            return;
        }
        SaleEventModel saleEvent = SaleConfigHelper.getCurrentSale();
        CountdownSaleBinding binding = CountdownSaleBinding.inflate(LayoutInflater.from(activity));
        Dialog dialog = AppUtils.createDialog(activity);
        int imageId = 0;
        switch (saleEvent.salePercent) {
            case 20:
                imageId = R.drawable.iw;
                break;
            case 30:
                imageId = R.drawable.ix;
                break;
            case 50:
                imageId = R.drawable.iy;
                break;
            case 70:
                imageId = R.drawable.iz;
                break;
        }
        // A percent outside the four listed leaves the sentinel 0, and the method returns without
        // showing anything.
        if (imageId == 0) {
            return;
        }
        RequestBuilder requestBuilder = Glide.with(activity)
                .load(TextUtils.isEmpty(saleEvent.bannerPopup) ? imageId : saleEvent.bannerPopup)
                .error(imageId);
        requestBuilder.into(binding.imageTop);
        // The title view acts as the close control and the bottom image as the upgrade control.
        binding.title.setOnClickListener(v -> onPopupCloseClick(dialog, v));
        binding.imageBottom.setOnClickListener(v -> onPopupUpgradeClick(dialog, activity, v));
        dialog.setContentView(binding.getRoot());
        AppUtils.showFullScreen(dialog);
    }

    private static void onPopupUpgradeClick(Dialog dialog, Activity activity, View v) {
        dialog.dismiss();
        AppPremiumActivity.start((Context) activity);
    }

    // ==================== Bottom Spacing Decoration ====================

    public static androidx.recyclerview.widget.RecyclerView.ItemDecoration createBottomSpacingDecoration(Context context) {
        // The super call zeroes outRect first, so only the last adapter item gets a bottom offset:
        // 138 dp, for example 276 px at density 2.
        return new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter == null) return;
                int count = adapter.getItemCount();
                int childPosition = parent.getChildAdapterPosition(view);
                if (childPosition + 1 == count) {
                    outRect.bottom = (int) (138 * context.getResources().getDisplayMetrics().density);
                }
            }
        };
    }
}
