/*
 * Shows a popup of four export-quality options beside an anchor view and maps each choice to a
 * stored picture-quality grade: the first three rows give grades 0, 1 and 2, and the high-res row
 * gives 3. A click reports the row's label through OptionListener.onOptionSelected, saves the
 * grade in ImageConfig and dismisses the popup. The high-res row depends on ProxyManager's
 * isPro(). Without it, the click asks the listener to start a subscription, leaves the popup open
 * and sets a pending flag that a later submitPendingHighRes() call consumes. Check marks and the
 * pro icon are refreshed on construction and on every showAtView.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.reddot.RedDot.ToolDot;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;
import org.dallator.library.locale.DensityUtils;

public class ExportOptionsPopup implements View.OnClickListener {
    private View contentView;
    private PopupWindow popupWindow;
    private Activity activity;
    private OptionListener listener;
    TextView option1Text;
    RelativeLayout option1Layout;
    TextView option2Text;
    RelativeLayout option2Layout;
    TextView option3Text;
    RelativeLayout option3Layout;
    TextView highResText;
    RelativeLayout highResLayout;
    View highResBadge;
    ImageView proIcon;
    ImageView firstMarkIcon;
    ImageView secondMarkIcon;
    ImageView thirdMarkIcon;
    ImageView fourthMarkIcon;
    /**
     * Screen coordinates of the anchor from the latest showAtView; index 1, the anchor's top,
     * becomes the popup's y.
     */
    private int[] anchorLocation = null;

    /**
     * Set when a user without pro taps the high-res row. submitPendingHighRes acts only while it
     * is true, and clears it on every call that gets past that check.
     */
    private boolean awaitingHighResSubmit;

    /**
     * Callbacks to the host; onOptionSelected receives the clicked row's visible text, not a grade
     * number.
     */
    public interface OptionListener {
        void onSubscribeRequested();
        void onOptionSelected(String option);
    }

    public ExportOptionsPopup(Activity activity, OptionListener listener) {
        // initPopup must run first because every findViewById below reads the contentView it
        // inflates. It takes the activity as a parameter because the field is not set yet.
        this.initPopup(activity);
        this.activity = activity;
        this.listener = listener;
        option1Text = contentView.findViewById(R.id.option_1_text);
        option1Layout = contentView.findViewById(R.id.option_1_layout);
        option1Layout.setOnClickListener(this);

        option2Text =  contentView.findViewById(R.id.option_2_text);
        option2Layout = contentView.findViewById(R.id.option_2_layout);
        option2Layout.setOnClickListener(this);

        option3Text =  contentView.findViewById(R.id.option_3_text);
        option3Layout =  contentView.findViewById(R.id.option_3_layout);
        option3Layout.setOnClickListener(this);

        // set options layout and listener
        highResText = contentView.findViewById(R.id.option_4_text);
        highResLayout =  contentView.findViewById(R.id.option_4_layout);
        // The high-res row's visibility is decided once here, so a later change to the ImageConfig
        // flag only shows up in a newly built popup.
        ViewUtils.setVisible(ImageConfig.isSuperHigherQualityEnabled(activity), new View[]{highResLayout});
        highResLayout.setOnClickListener(this);

        // red dot
        highResBadge = contentView.findViewById(R.id.bg_superhigh_quality_red_dot);
        proIcon = contentView.findViewById(R.id.im_superhigh_quality_pro);

        firstMarkIcon =  contentView.findViewById(R.id.iv_mark_highq1);
        secondMarkIcon =  contentView.findViewById(R.id.iv_mark_highq2);
        thirdMarkIcon =  contentView.findViewById(R.id.iv_mark_highq3);
        fourthMarkIcon = contentView.findViewById(R.id.iv_mark_highq4);

        updateMarkIcons();
        updateProIcon();

        // The badge is visible only while RedDotManager still holds a ToolItemDot; clicking the
        // high-res row removes that dot.
        ViewUtils.setVisible(RedDotManager.instance.hasRedDotOfType(ToolDot.ToolItemDot.class), new View[]{highResBadge});
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void initPopup(Activity activity) {

        contentView = activity.getLayoutInflater().inflate(R.layout.pop_saveoptions, null);
        //PopupWindow width
        popupWindow = new PopupWindow(contentView, activity.getResources().getDimensionPixelSize(R.dimen.l1pop_share_export_width), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_save_share);
    }

    public void showAtView(View view) {
        anchorLocation = new int[2];
        view.getLocationOnScreen(anchorLocation);
        // The popup is pinned 16 dp from the window's left edge with its top level with the
        // anchor's top. For example, an anchor whose top is at y=600 px puts the popup at (16 dp,
        // 600).
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                DensityUtils.dpToPx(activity, 16.0F), anchorLocation[1]);
        // Marks and the pro icon are refreshed on every show because the stored grade or the pro
        // status may have changed while the popup was hidden.
        updateMarkIcons();
        updateProIcon();

        // Runs only when the high-res row is enabled, matching the visibility rule applied in the
        // constructor.
        if(ImageConfig.isSuperHigherQualityEnabled(activity)) {
            StringValidator.validate("high_res_show");
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Hides all four marks, then shows the one matching the stored grade; a grade outside 0–3
     * leaves every mark hidden.
     */
    public void updateMarkIcons() {
        // reset all marks
        firstMarkIcon.setVisibility(View.INVISIBLE);
        secondMarkIcon.setVisibility(View.INVISIBLE);
        thirdMarkIcon.setVisibility(View.INVISIBLE);
        fourthMarkIcon.setVisibility(View.INVISIBLE);

        int picLevel = ImageConfig.getPictureQualityGrade(activity);
        switch (picLevel) {
            case 0:
                firstMarkIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                secondMarkIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                thirdMarkIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                fourthMarkIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void updateProIcon() {
        // A layout without the pro icon view leaves this method with nothing to change.
        if (proIcon == null) return;

        if (ProxyManager.getGate().isPro()) {
            proIcon.setImageResource(R.drawable.pro_d);
        } else {
            proIcon.setImageResource(R.drawable.pro_n);
        }
    }

    /**
     * Completes a high-res choice deferred by onClick. If isPro() is now true, it reports the
     * label and stores grade 3 exactly as a pro click would; otherwise the intent is dropped. The
     * flag is cleared either way, so a second call does nothing, and the popup is not dismissed
     * here.
     */
    public void submitPendingHighRes() {
        if (!awaitingHighResSubmit) return;
        if (ProxyManager.getGate().isPro()) {
            listener.onOptionSelected(highResText.getText().toString());
            ImageConfig.setPictureQualityGrade(activity, 3);
        }
        awaitingHighResSubmit = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_1_layout:
                listener.onOptionSelected(option1Text.getText().toString());
                ImageConfig.setPictureQualityGrade(activity, 0);
                break;
            case R.id.option_2_layout:
                listener.onOptionSelected(option2Text.getText().toString());
                ImageConfig.setPictureQualityGrade(activity, 1);
                break;
            case R.id.option_3_layout:
                listener.onOptionSelected(option3Text.getText().toString());
                ImageConfig.setPictureQualityGrade(activity, 2);
                break;
            case R.id.option_4_layout:
                // The badge is cleared on any high-res click, pro or not, both in RedDotManager
                // and on screen.
                RedDotManager.instance.removeDot(ToolDot.ToolItemDot.class.getName());
                ViewUtils.setVisible(false, new View[]{highResBadge});
                StringValidator.validate("high_res_click");
                if (!ProxyManager.getGate().isPro()) {
                    // 非订阅用户：引导进入订阅，这里记录用户意向
                    listener.onSubscribeRequested();
                    awaitingHighResSubmit = true;
                    StringValidator.validate("high_res_sub_prompt");
                    // Returning here skips the dismiss at the end, so the popup stays open while
                    // the subscription flow runs.
                    return;
                } else {
                    // 已订阅用户：直接提交高清并保存画质等级
                    awaitingHighResSubmit = false;
                    listener.onOptionSelected(highResText.getText().toString());
                    ImageConfig.setPictureQualityGrade(activity, 3);
                }
                break;
            default:
                break;
        }
        // Reached for the three standard rows, for pro high-res clicks, and for any other id
        // through default.
        popupWindow.dismiss();
    }
}
