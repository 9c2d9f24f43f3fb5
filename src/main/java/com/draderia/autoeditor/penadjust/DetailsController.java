/*
 * Configures the paid details tool and drives its vertical slider. bindView caches the value
 * label, the container and the slider, starts the slider at 70, and then listens for changes. Each
 * change shows progress/10 and sends progress/100 to the shared presenter as an alpha. Premium
 * users always have access. Other users have access while a free count remains for the
 * unlock_details id, and handleIsLock can spend from that count.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.fragment.mvpview.BrightenView;
import com.draderia.autoeditor.presenter.BrightenPresenter;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.dialog.VerticalSeekBar;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.StringRes;

public class DetailsController extends FunctionController implements SeekBar.OnSeekBarChangeListener {

    /**
     * All three are set by bindView and stay null until it runs.
     */
    private RelativeLayout rlContainer;
    private TextView tvValue;
    private VerticalSeekBar seekBar;

    public DetailsController(BrightenPresenter presenter) {
        super(presenter);
    }

    @Override
    public PurchaseInfo getPurchaseInfo() {
        Logger.logWarning("DetailsController", "createPurchaseInfo...");
        // Each call builds a new PurchaseInfo for the DETAILS feature, using the same id that
        // handleIsLock checks for free uses.
        PurchaseInfo info = new PurchaseInfo();
        info.feature = PurchaseInfo.PurchaseFeature.DETAILS;
        info.source = "com.draderia.autoeditor.unlock_details";
        return info;
    }

    @Override
    public void openTutorial(Context context) {
        Intent intent = new Intent(context, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 26);
        context.startActivity(intent);
        StringValidator.validate("retouch_details_tutorial");
    }

    @Override
    public void bindView(View rootView) {
        // rootView must contain tv_value and seek_bar, because both are used below without a null
        // check.
        tvValue = rootView.findViewById(IdRes.tv_value);
        rlContainer = rootView.findViewById(IdRes.rl_container);
        seekBar = rootView.findViewById(IdRes.seek_bar);

        // 设置进度
        seekBar.setProgress((int) (getDefaultProgress() * 100));
        // 0.7 × 100 gives progress 70, and integer division shows it as "7".
        tvValue.setText(String.valueOf(seekBar.getProgress() / 10));
        // The listener is attached after setProgress, so the starting value does not reach
        // presenter.updateAlpha.
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void showNewGuide(BrightenView brightenView, Context context, View ivHelp, String nextActivityUrl) {
        Logger.logWarning("DetailsController", "showNewGuide...");
        // IS_FIRST_DETAILS is cleared after the guide is shown, so the guide appears once.
        if(AppConfig.isBooleanEnabled(context, "IS_FIRST_DETAILS")) {
            Uri videoUri = Uri.parse(nextActivityUrl + CoreDimenRes.details_guide_video);
            brightenView.mvp_showNewGuide(ivHelp, StringRes.details, StringRes.details_guide_desc,
                    DrawableRes.details_guide_cover, DrawableRes.details_guide_icon, videoUri);
            AppConfig.saveBoolean(context, "IS_FIRST_DETAILS", false);
        }
    }

    @Override
    public boolean handleIsLock(boolean consumeFree) {
        Logger.logWarning("DetailsController", "handleIsLock...");
        // Checks run in order. Premium users are never locked. Other users are unlocked while the
        // free count lasts, and one use is spent only when consumeFree is true. With no free count
        // left, the tool is locked.
        if(ProxyManager.getGate().isPremiumUser()) {
            return false;
        }
        if(PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_details")) {
            if (consumeFree) {
                PurchaseUtils.consumeFreeCount("com.draderia.autoeditor.unlock_details");
            }
            return false;
        }
        return true;
    }

    @Override
    public int getGuideTitleRes() {
        return DrawableRes.details_title;
    }

    @Override
    public void setPanelVisible(boolean visible) {
        // Only shows the container; false leaves it as it is.
        if (visible) {
            ViewUtils.setVisible(true, new View[]{rlContainer});
        }
    }

    @Override
    public int getGuideImageRes() {
        return StringRes.details;
    }

    @Override
    public int getHintRes() {
        return DrawableRes.details_hint;
    }

    @Override
    public String getHintKey() {
        return "IS_FIRST_DETAILS_BRUSH_HINT";
    }

    @Override
    public float getDefaultProgress() {
        return 0.7f;
    }

    @Override
    public int getMaxValue() {
        return 28;
    }

    @Override
    public boolean isPremiumFeature() {
        Logger.logWarning("DetailsController", "isPremiumFeature...:true");
        return true;
    }

    @Override
    public void statisticsCancel() {
        // statisticsCancel and statisticsUse only log; statisticsOk is the only hook that reports
        // an event.
        Logger.logWarning("DetailsController", "statisticsCancel...");
    }

    @Override
    public void statisticsOk() {
        Logger.logWarning("DetailsController", "statisticsOk...");
        StringValidator.validate("retouch_details_save");
    }

    @Override
    public void statisticsUse() {
        Logger.logWarning("DetailsController", "statisticsUse...");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Does nothing until bindView has set tvValue, so early changes reach neither the label
        // nor the presenter. For example, progress 45 shows "4" and sends alpha 0.45.
        if (tvValue != null) {
            tvValue.setText(String.valueOf(progress / 10));
            presenter.updateAlpha(progress / 100.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
