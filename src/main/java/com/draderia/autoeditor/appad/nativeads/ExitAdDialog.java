package com.draderia.autoeditor.appad.nativeads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.appad.nativead.NativeAdManager;
import com.draderia.autoeditor.config.PlacementModel;
import com.draderia.autoeditor.config.RemoteConfigLoader;
import com.elrovan.core.CoreConfig;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Dialog xác nhận thoát kèm quảng cáo native.
 * <p>
 * Gọi {@link #showExitDialog(Context)} để khởi tạo dialog, sau đó gọi {@link #tryShowExitAd()} để hiển thị.
 * Quảng cáo được lấy từ {@link NativeAdManager} vị trí "nt_exit" hoặc từ Pangle native.
 */
public class ExitAdDialog {

    private Dialog exitDialog;
    private RelativeLayout adContainer;

    /**
     * Khởi tạo dialog exit kèm quảng cáo (chưa hiển thị).
     *
     * @param context context của activity (bắt buộc phải là Activity)
     * @return true nếu dialog được khởi tạo, false nếu không thành công
     */
    public boolean showExitDialog(@NonNull Context context) {
        // The dialog needs an Activity, both for its window and so that exit can call finish().
        if (!(context instanceof Activity)) {
            return false;
        }

        try {
            Activity activity = (Activity) context;
            // A dialog attached to a finishing or destroyed activity fails to show, so nothing is
            // built.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }

            if (CoreConfig.isAdsDisabled()) {
                return false;
            }

            // Only builds the dialog. tryShowExitAd() decides whether it is shown.
            exitDialog = new Dialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.d2, null, false);

            adContainer = view.findViewById(R.id.aa7);

            // The Pangle ad is bound right away if one is loaded. showInto leaves the container
            // untouched when no ad is held. The slot key is registered in the holder's
            // constructor.
            PangleNativeAdHolder.PangleNativeAd vipPangleNative = PangleNativeAdHolder.getInstance().getNativeAd("YOUR_PANGLE_NATIVE_SLOT_ID_2");
            vipPangleNative.showInto(adContainer);

            // The exit button cancels the dialog first, then finishes the activity.
            view.findViewById(R.id.arb).setOnClickListener(v -> onExitClicked(activity, v));

            Window window = exitDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(view);
            exitDialog.setCancelable(false);
            // Back only dismisses the dialog. The activity keeps running.
            exitDialog.setOnKeyListener((dialog1, keyCode, event) -> handleBackKey(dialog1, keyCode, event));

            // Full width and content height, anchored to the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void onExitClicked(Activity activity, View v) {
        exitDialog.cancel();
        activity.finish();
    }

    private static boolean handleBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Hiển thị quảng cáo exit vào container.
     *
     * @return true nếu có quảng cáo sẵn sàng và dialog được hiển thị, false nếu không có quảng cáo hoặc disable
     */
    public boolean tryShowExitAd() {
        // showExitDialog() must have succeeded first, or this returns false.
        if (exitDialog == null) {
            return false;
        }

        PlacementModel placement = RemoteConfigLoader.getInstance().getPlacement("nt_exit");
        // A missing or inactive "nt_exit" placement, or a pro user, prevents showing even if an ad
        // is loaded.
        if (placement == null || CoreConfig.getInstance().isProUser() || !placement.isActive()) {
            Logger.logInfo("Disable");
            return false;
        }

        // The AdMob native ad takes priority. The Pangle ad is used only when no "nt_exit" ad is
        // ready.
        if (NativeAdManager.INSTANCE.isAdReady("nt_exit")) {
            showNativeExitAd();
            return true;
        } else if (PangleNativeAdHolder.getInstance().getNativeAd("YOUR_PANGLE_NATIVE_SLOT_ID_2").hasAd()) {
            showPangleExitAd();
            return true;
        }
        return false;
    }

    private void showNativeExitAd() {
        if (exitDialog != null && adContainer != null) {
            NativeAdManager.INSTANCE.showAd(adContainer, "nt_exit");
            exitDialog.show();
        }
    }

    private void showPangleExitAd() {
        if (exitDialog != null && adContainer != null) {
            // Makes the container visible and binds the Pangle ad again, replacing whatever
            // showExitDialog placed there.
            adContainer.setVisibility(View.VISIBLE);
            PangleNativeAdHolder.getInstance().getNativeAd("YOUR_PANGLE_NATIVE_SLOT_ID_2").showInto(adContainer);
            exitDialog.show();
        }
    }

    /**
     * Dismiss dialog exit nếu đang hiển thị, và destroy quảng cáo exit.
     */
    public void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        // The "nt_exit" ad is destroyed even when the dialog was not showing.
        NativeAdManager.INSTANCE.destroyAd("nt_exit");
    }
}
