/*
 * Configures the brighten tool for the shared function panel. It is free: it has no purchase info
 * and is never locked. When bound it hides the rl_container panel, it shows its first-use guide
 * once, and it reports tutorial, use, save and discard events by passing retouch_brighten_* keys
 * to StringValidator.validate. Its slider default is 1.0 and its maximum is 20.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.fragment.mvpview.BrightenView;
import com.draderia.autoeditor.presenter.BrightenPresenter;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.StringRes;

public class BrightenController extends FunctionController {


    public BrightenController(BrightenPresenter presenter) {
        super(presenter);
    }

    @Override
    public PurchaseInfo getPurchaseInfo() {
        // Null purchase info fits with isPremiumFeature and handleIsLock both returning false.
        return null;
    }

    @Override
    public void openTutorial(Context context) {
        Intent intent = new Intent(context, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 7);
        // The tutorial event is reported only after startActivity has returned.
        context.startActivity(intent);
        StringValidator.validate("retouch_brighten_tutorial");
    }

    @Override
    public void bindView(View rootView) {
        // A root view without rl_container is left alone; otherwise the container is hidden.
        View magnifierLayout = rootView.findViewById(IdRes.rl_container);
        if (magnifierLayout != null) {
            ViewUtils.setVisible(false, new View[]{magnifierLayout});
        }
    }

    @Override
    public void showNewGuide(BrightenView brightenView, Context context, View ivHelp, String nextActivityUrl) {
        Logger.logWarning("BrightenController", "showNewGuide...");
        // IS_FIRST_BRIGHTEN is saved as false after the guide is shown, so later calls only log.
        // The video URI is the given url with brighten_guide_video appended as text.
        if (AppConfig.isBooleanEnabled(context, "IS_FIRST_BRIGHTEN")) {
            Uri videoUri = Uri.parse(nextActivityUrl + CoreDimenRes.brighten_guide_video);
            brightenView.mvp_showNewGuide(ivHelp, StringRes.brighten, StringRes.brighten_guide_desc,
                    DrawableRes.brighten_guide_cover, DrawableRes.brighten_guide_icon, videoUri);
            AppConfig.saveBoolean(context, "IS_FIRST_BRIGHTEN", false);
        }
    }

    @Override
    public boolean handleIsLock(boolean consumeFree) {
        Logger.logWarning("BrightenController", "handleIsLock...false");
        // The tool is always unlocked, so consumeFree is ignored and no free use is ever spent.
        return false;
    }

    @Override
    public int getGuideTitleRes() {
        // The title comes from DrawableRes and the guide image from StringRes, the same pairing
        // DetailsController uses.
        return DrawableRes.brighten_title;
    }

    @Override
    public void setPanelVisible(boolean visible) {

    }

    @Override
    public int getGuideImageRes() {
        return StringRes.brighten;
    }

    @Override
    public int getHintRes() {
        return DrawableRes.brighten_hint;
    }

    @Override
    public String getHintKey() {
        return "IS_FIRST_BRIGHTEN_BRUSH_HINT";
    }

    @Override
    public float getDefaultProgress() {
        // Evaluates to 1.0f.
        return 0.0f + 1;
    }

    @Override
    public int getMaxValue() {
        return 20;
    }

    @Override
    public boolean isPremiumFeature() {
        Logger.logWarning("BrightenController", "isPremiumFeature...:false");
        return false;
    }

    @Override
    public void statisticsCancel() {
        // Each statistics hook logs and then reports its own retouch_brighten key.
        Logger.logWarning("BrightenController", "statisticsCancel...");
        StringValidator.validate("retouch_brighten_discard");
    }

    @Override
    public void statisticsOk() {
        Logger.logWarning("BrightenController", "statisticsOk...");
        StringValidator.validate("retouch_brighten_save");
    }

    @Override
    public void statisticsUse() {
        Logger.logWarning("BrightenController", "statisticsUse...");
        StringValidator.validate("retouch_brighten_use");
    }
}
