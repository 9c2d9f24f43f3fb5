/*
 * Shows a small popup tip above an anchor view, worded one way for type 2 and another for every
 * other type. show defers the display with post until the anchor has been laid out. A call to
 * dismiss sets a flag that makes a still-pending display give up, so no popup appears after
 * dismiss. Closing the tip also clears the stored new-filter tooltip flag.
 */
package com.draderia.autoeditor.filter.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.draderia.autoeditor.common.config.NewFilterConfig;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.library.locale.DensityUtils;

public class FilterMorePopWindow extends PopupWindow {
    private View contentView;
    private boolean dismissRequested;

    public FilterMorePopWindow(Context context, int type) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(LayoutRes.filter_more_popup, null);
        CommonTips commonTips = contentView.findViewById(IdRes.common_tips);
        commonTips.setTips(type == 2
                ? context.getResources().getString(StringRes.filter_more_tips_type_two) : context.getResources().getString(StringRes.filter_more_tips));
        commonTips.setOnDismissListener(() -> {
            if (NewFilterConfig.isNeedShowNewFilterTooltips(context)) {
                NewFilterConfig.setNeedShowNewFilterTooltips(context, false);
            }
            dismiss();
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(CoreStyleRes.popup_animation);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it, while setFocusable(false) leaves input with the screen underneath.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(false);
        setOutsideTouchable(true);
    }

    public static FilterMorePopWindow show(View anchor, int type) {
        Context context = anchor.getContext();
        final FilterMorePopWindow popWindow = new FilterMorePopWindow(context, type);
        anchor.post(() -> {
            if (popWindow.dismissRequested) {
                Logger.logInfo("FilterMorePopWindow", "hasRequestDismiss return...");
                return;
            }
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Zero specs mean UNSPECIFIED, which gives the content's natural size before it is
            // shown; a height of 0 leaves nothing to place, so the popup is skipped.
            popWindow.contentView.measure(0, 0);
            int contentHeight = popWindow.contentView.getMeasuredHeight();
            if (contentHeight == 0) {
                Logger.logInfo("FilterMorePopWindow", "showPopupWindow return...");
                return;
            }
            Logger.logWarning("FilterMorePopWindow", "showPopupWindow y :" + location[1] + ", contentHeight :" + contentHeight);
            // x is 10dp in from the window's end edge, and y puts the popup's bottom 12dp below
            // the anchor's top, so the two overlap. For example, an anchor top of 800px, a content
            // height of 200px and density 3 give y = 800 - 200 + 36 = 636.
            popWindow.showAtLocation(anchor, Gravity.END | Gravity.TOP, DensityUtils.dp2px(10.0F),
                    location[1] - contentHeight + DensityUtils.dp2px(12.0F));
        });
        return popWindow;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The task queued in show reads this flag, so calling dismiss before that task runs
        // cancels the display.
        dismissRequested = true;
    }
}
