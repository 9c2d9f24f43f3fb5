/*
 * Shows a tip bubble for the makeup look feature as a transparent, wrap-content popup. The
 * constructor inflates the layout and wires two tap targets, the close icon and the makeup row.
 * Both store false for the first-look tip flag in AppConfig and then dismiss the popup.
 * showAtAnchor measures the content and places the popup directly above the anchor view.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import org.dallator.library.locale.DensityUtils;

public class MakeupMyLookPopupWindow extends PopupWindow {

    private static final String TAG = "MakeupMyLookPopupWindow";

    private View contentView;
    private View ivClose;

    public MakeupMyLookPopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(LayoutRes.popup_makeup_my_look, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //初始化内部的控件
        ivClose = contentView.findViewById(IdRes.iv_close);
        LinearLayout llMakeup=contentView.findViewById(IdRes.ll_makeup);
        // Either tap target writes the flag before closing, so the stored setting is updated even
        // though the popup goes away straight after.
        ivClose.setOnClickListener(view -> {
            //关闭提示
            AppConfig.setFirstMyLookTips(context,false);
            dismiss();
        });
        llMakeup.setOnClickListener(view -> {
            //关闭提示
            AppConfig.setFirstMyLookTips(context,false);
            dismiss();
        });

        //设置PopupWindow的View
        this.setContentView(contentView);
        //设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        this.setAnimationStyle(CoreStyleRes.popup_window_anim);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The content is measured unbounded only to learn its height, which is subtracted from the
        // anchor's top so the popup's bottom edge meets the anchor. For example, an anchor at y
        // 900 with a 150 px popup gives y 750; x is fixed at 80 dp from the window's left.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int contentHeight = anchor.getMeasuredHeight();
        // An anchor whose measured height is zero is taken as not laid out yet, so the popup is
        // not shown at all.
        if (contentHeight == 0) {
            Logger.logInfo(TAG, "showPopupWindow return...");
            return;
        }
        Logger.logWarning(TAG, "showPopupWindow y :" + location[1] + ", contentHeight :" + contentHeight);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, DensityUtils.dpToPx(80.0F), location[1] - contentView.getMeasuredHeight());
    }

}
