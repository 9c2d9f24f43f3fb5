/*
 * Dialog fragment that lets the user unlock a feature by watching an ad or by sharing, depending
 * on which UnlockContract.Presenter it holds. onCreateView inflates the layout and binds the views
 * through ButterKnife; onViewCreated then reads the arguments and sets the main button for either
 * the share route or the ad route. onClick starts the presenter's unlock, reveals the share icons,
 * passes icon taps to ShareUnlockPresenter, or dismisses the dialog. Presenters report back
 * through the UnlockView methods. onUnlockSuccess records the unlock, logs it, dismisses the
 * dialog and notifies the listener; onDismiss reports a cancel if that never happened.
 */
package com.draderia.autoeditor.unlock.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draderia.autoeditor.R;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;
import com.draderia.autoeditor.purchase.view.UnlockDialogFragment;
import com.draderia.autoeditor.unlock.presenter.FacebookRVPresentImpl;
import com.draderia.autoeditor.unlock.presenter.AdInterstitialPresenter;
import com.draderia.autoeditor.unlock.presenter.NoOpUnlockPresenter;
import com.draderia.autoeditor.unlock.presenter.ShareUnlockPresenter;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.analytics.AnalyticsUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.library.locale.DensityUtils;

/**
 * Dialog that lets the user unlock a feature by watching an ad or by sharing.
 */
public class TaskUnlockDialog extends DialogFragment implements View.OnClickListener, UnlockView {

    public static final String TAG = "a";

    TextView titleView;
    Button doTaskButton;
    TextView cancelButton;
    ImageView facebookIcon;
    ImageView twitterIcon;
    ImageView instagramIcon;
    ImageView whatsappIcon;

    LinearLayout shareContainer;

    private PurchaseInfo purchaseInfo;

    /**
     * Set only by onUnlockSuccess; onDismiss reads it to tell a finished unlock from a cancel.
     */
    private boolean unlockFinished;
    /**
     * Read from the IS_CHANGE_UNLOCK_TAG argument; it decides which analytics events
     * onUnlockSuccess logs.
     */
    private boolean isChangeUnlock;

    /**
     * True when the presenter is a ShareUnlockPresenter; it selects the share route over the ad
     * route for both setup and clicks.
     */
    private boolean isShareUnlock;
    private UnlockContract.Presenter presenter;
    Unbinder binder;
    private UnlockDialogFragment.UnlockListener listener;

    /**
     * Expects the fragment arguments to hold the change-unlock flag and a PurchaseInfo parcelable
     * under the keys used here.
     */
    private void readArguments() {
        isShareUnlock = presenter instanceof ShareUnlockPresenter;
        isChangeUnlock = getArguments().getBoolean("IS_CHANGE_UNLOCK_TAG");
        purchaseInfo = getArguments().getParcelable("key_purchase_Info");
    }

    private void setupViews() {
        updateButtonBackground();
        if (isShareUnlock) {
            showShareToUnlock();
        } else {
            showAdButtonText();
        }
    }

    private void startUnlock() {
        presenter.unlock();
        // logUnlockAd
        PurchaseInfo.PurchaseFeature purchaseFeature = this.purchaseInfo.feature;
        if (purchaseFeature != null) {
            PurchaseAnalyticsKt.logUnlockAd(purchaseFeature);
        }
    }

    /**
     * Switches to the finished look: the main button shows the done text, the share icons are
     * hidden, the cancel button is gone, and the title and button get 35dp margins.
     */
    private void showUnlockedState() {
        ViewUtils.setVisible(true, new View[]{doTaskButton});
        ViewUtils.setVisible(false, new View[]{shareContainer});
        doTaskButton.setText(StringRes.unlock_done);
        // a non-null tag marks the task as done
        doTaskButton.setTag(new Object());
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = DensityUtils.dp2px(35.0F);
        titleView.setLayoutParams(titleParams);
        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) doTaskButton.getLayoutParams();
        buttonParams.topMargin = DensityUtils.dp2px(35.0F);
        buttonParams.bottomMargin = DensityUtils.dp2px(35.0F);
        doTaskButton.setLayoutParams(buttonParams);
        cancelButton.setVisibility(View.GONE);
    }

    private void showAdButtonText() {
        // The ad text is set only when the purchase has a non-empty source and the presenter is
        // one of the three listed types; otherwise the button text is left as it is.
        if (!TextUtils.isEmpty(purchaseInfo.source)) {
            if ((presenter instanceof NoOpUnlockPresenter)
                || (presenter instanceof FacebookRVPresentImpl)
                || (presenter instanceof AdInterstitialPresenter)) {
                doTaskButton.setText(getString(StringRes.unlock_by_ad));
            }
        }
    }

    private void updateButtonBackground() {
        if (doTaskButton == null) {
            return;
        }
        // API 21 and above get the v21 background drawable; older versions get the plain one.
        doTaskButton.setBackgroundResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? DrawableRes.task_button_bg_v21
            : DrawableRes.task_button_bg);
    }

    /**
     * The dialog ignores the ad-ready and show-ad notices; only onUnlockSuccess changes its state.
     */
    @Override
    public void onAdReady() {

    }

    @Override
    public void showAd() {

    }

    @Override
    public void onUnlockSuccess() {

        // The dialog is updated only while the fragment is added; the listener call and the
        // finished flag below run in either case.
        if (isAdded()) {
            // unlock share success, mark it
            if (isShareUnlock && purchaseInfo != null) {
                // The MAKEUP feature is stored under a fixed unlock SKU; every other feature uses
                // the purchase source as the key.
                String sku;
                if (purchaseInfo.feature == PurchaseInfo.PurchaseFeature.MAKEUP) {
                    sku = "com.draderia.autoeditor.unlock_makeup";
                } else {
                    sku = purchaseInfo.source;
                }
                AppConfig.setPurchaseUnlocked(getContext(), sku, true);
            }

            showUnlockedState();
            // A change unlock logs its own event, an ad unlock logs two events, and a plain share
            // unlock logs nothing here.
            if (isChangeUnlock) {
                AnalyticsUtils.logEvent("unlock_by_ad_failed_share");
            } else if (!isShareUnlock) {
                AnalyticsUtils.logEvent("unlock_by_ad_success");
                AnalyticsUtils.logEvent("unlock_ad");
            }
            dismissAllowingStateLoss();
        }

        if (this.listener != null) {
            this.listener.unlockFunction(false);
        }

        unlockFinished = true;
    }

    public void showShareToUnlock() {
        AnalyticsUtils.logEvent("Share_to_unlock_show");
        PurchaseUtils.getBillingSku(purchaseInfo);
        doTaskButton.setText(getString(StringRes.android_share_to_unlock_singular));
        // logUnlockShowShare
        PurchaseInfo.PurchaseFeature purchaseFeature = this.purchaseInfo.feature;
        if (purchaseFeature != null) {
            PurchaseAnalyticsKt.logUnlockShareShow(purchaseFeature);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on, so the presenter can react to an activity it started.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.textbtn) {
            // The tag is set by showUnlockedState, so a tap after unlocking just closes the
            // dialog.
            if (doTaskButton.getTag() != null) {
                // task already done, close current dialog
                dismissAllowingStateLoss();
                return;
            }
            // On the share route, the first tap only swaps the main button for the share icons;
            // the share itself starts when an icon is tapped.
            if (isShareUnlock) {
                ViewUtils.setVisible(false, new View[]{doTaskButton});
                ViewUtils.setVisible(true, new View[]{shareContainer});
                // logUnlockShare
                PurchaseInfo.PurchaseFeature purchaseFeature = this.purchaseInfo.feature;
                if (purchaseFeature != null) {
                    PurchaseAnalyticsKt.logUnlockShare(purchaseFeature);
                }
            } else {
                startUnlock();
            }
        } else if (id == R.id.btn_cancel) {
            // close current dialog
            dismissAllowingStateLoss();
        } else {
            // Any other clicked id is treated as a share icon. It is passed on only when the
            // presenter is a ShareUnlockPresenter and is ignored otherwise.
            if (this.presenter instanceof ShareUnlockPresenter) {
                ((ShareUnlockPresenter) this.presenter).onShareClicked(v.getId());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Done before inflating, because a window feature has to be requested before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_task_unlock, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound fields and click
        // listeners.
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind on the same binding throws, so each bind must be
        // paired with exactly one unbind.
        binder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.logInfo(TAG, "onDismiss :" + unlockFinished);
        // Any dismissal that happens before a completed unlock is reported to the listener as a
        // cancel.
        if (!unlockFinished && listener != null) {
            listener.onUnlockTaskCancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists: the dialog is centered at full width
        // on a transparent background.
        Window win = getDialog().getWindow();

        WindowManager.LayoutParams layoutParams = win.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(layoutParams);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first because setupViews depends on isShareUnlock and purchaseInfo.
        readArguments();
        setupViews();
    }

}
