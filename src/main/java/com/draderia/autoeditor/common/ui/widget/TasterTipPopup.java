/*
 * Shows a one-time tip bubble above an anchor view. Once the tip is dismissed, it records that
 * fact in BillingConfig's default prefs under "WEEKLY_TASTER_TIP_" plus the tip key. show()
 * returns null when that flag is already set; otherwise it builds the popup and defers positioning
 * to the anchor's message queue. Every dismiss writes the flag, including the one wired to the
 * CommonTips close listener, so the tip is not offered again.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.draderia.autoeditor.common.config.BillingConfig;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.R;
import org.dallator.library.locale.DensityUtils;

public class TasterTipPopup extends PopupWindow {

    private static final String TAG = "p";

    public View contentView;
    private final String tipKey;

    public TasterTipPopup(Context context, String tipKey) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.comp_taster_tip, null);
        this.tipKey = tipKey;

        CommonTips commonTips = contentView.findViewById(R.id.common_tip);
        // Routes the tip view's own close action into this popup's overridden dismiss, so closing
        // from inside the tip also records the flag.
        commonTips.setOnDismissListener(this::dismiss);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.pop_feature_guide_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so the window underneath keeps focus; touches outside the tip still close
        // it.
        setFocusable(false);
        setOutsideTouchable(true);
    }

    // 显示贴在上面
    public static TasterTipPopup show(View anchor, String tipKey) {

        String key = "WEEKLY_TASTER_TIP_" + tipKey;
        // Callers must handle a null result here, which means the tip was already dismissed once.
        if (BillingConfig.getDefaultPrefs().getBoolean(key, false)) {
            return null;
        }

        TasterTipPopup popupWindow = new TasterTipPopup(anchor.getContext(), tipKey);

        // Posted so the anchor has been laid out before its position and width are read.
        anchor.post(() -> {
            int[] location = new int[2];
            //获取头部位置
            anchor.getLocationInWindow(location);
            //获取tip大小
            popupWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int tipHeight = popupWindow.contentView.getMeasuredHeight();

            if(tipHeight == 0) {
                Logger.logInfo(TAG, "showPopupWindow return...");
                return;
            }

            //计算弹出位置
            int x = location[0] + anchor.getWidth() / 2 - DensityUtils.dpToPxDefault(20.0F);
            int y = location[1] - tipHeight;

            Logger.logInfo(TAG, "x = " + x + "  y = " + y);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
        });
        return popupWindow;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Written on every call, repeat calls included, after the window has closed.
        String key = "WEEKLY_TASTER_TIP_" + tipKey;
        BillingConfig.getDefaultPrefs().putBoolean(key, true);
    }
}
