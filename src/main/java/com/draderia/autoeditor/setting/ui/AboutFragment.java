/*
 * Builds the settings screen. onViewCreated looks up its views, wires them to this fragment as the
 * one click listener, and sets their visibility from the pro, subscription and membership state
 * read through ProxyManager.getGate(). onClick dispatches by view id to other screens, pay flows
 * and confirmation dialogs. onResume refreshes the icon colours, the quality label, the
 * save-original checkbox and the language name. Purchase changes arrive through onUpdateOrders and
 * red-dot events arrive through EventBus, and both re-apply the same visibility rules. The
 * app-icon switch is kept in step with which of two launcher components is enabled, and dialog
 * callbacks roll it back when the user backs out.
 */
package com.draderia.autoeditor.setting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.billing.client.core.BillingManager;
import app.billing.order.DispatchCallback;
import app.billing.order.OrdersUpdateListener;
import app.billing.order.PurchaseUpdateNotifier;

import com.draderia.autoeditor.common.AboutPageKt;
import com.draderia.autoeditor.common.HelpUsActivity;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.common.asset.TimeFormatKt;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.common.config.FeatureFlags;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.ui.dialogs.LanguageSelectPopup;
import com.draderia.autoeditor.common.ui.dialogs.ManageSubscriptionDialog;
import com.draderia.autoeditor.common.ui.dialogs.NonCancelableDialog;
import com.draderia.autoeditor.common.ui.widget.ExportOptionsPopup;
import com.draderia.autoeditor.common.ui.widget.SaveOriginalCheckBox;
import com.draderia.autoeditor.debug.TestControlDialog;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.membership.MembershipManager;
import com.draderia.autoeditor.purchase.view.SubscriptionTracker;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.TimeLogUtils;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.List;

import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings page. It listens for order updates so that views that depend on pro status refresh
 * after a purchase. It is registered with EventBus from onAttach to onDestroy, and with
 * PurchaseUpdateNotifier from onViewCreated to onDestroyView.
 */
public class AboutFragment extends Fragment implements View.OnClickListener, OrdersUpdateListener {
    private static final String TAG = "AboutFragment";
    /**
     * Request codes matched in onRequestPermissionsResult. They must stay distinct so that each
     * permission result reaches its own branch.
     */
    private static final int REQUEST_PERMISSIONS_UPLOAD_LOGS = 1;
    private static final int REQUEST_PERMISSIONS_START_EDITOR = 2;
    private static final int REQUEST_PERMISSIONS_CONTACT_US = 3;
    /**
     * The only message code the handler reacts to. A message with any other what value passes
     * through without effect.
     */
    private static final int MESSAGE_PASSWORD_INTRO_EDITTEXT = 0x05;
    private Vibrator vibrator;
    /**
     * Fetched in onActivityCreated and may still be null before then, which is why onResume and
     * onPause check it before registering or unregistering.
     */
    private SensorManager sensorManager;
    private SaveOriginalCheckBox saveOriginalCheckBox;
    /**
     * Captured in onAttach. It is the context for most intents, dialogs and resource lookups here,
     * so click paths assume the fragment is still attached.
     */
    private Activity hostActivity;
    private TextView bannerDescText;
    private TextView bannerDateText;
    private Button subscriptionButton;
    private View subscriptionLayout;
    private Button noAdsButton;
    private View manageSubscriptionView;
    private View rewardsButton;
    private TextView subscriptionDateText;
    private LanguageSelectPopup popupMenu;
    private SwitchCompat appIconSwitch;
    private TextView languageText;
    private ExportOptionsPopup pictureQualityDialog;
    private TextView pictureQualityText;
    /**
     * Assigned in initButtons just before AboutPageKt.initCancelBtn receives this fragment.
     */
    public Button cancelSubscriptionButton;
    private LinearLayout membershipLayout;
    /**
     * Created in onViewCreated. The handler swaps in a new input view each time before showing it.
     */
    private AlertDialog inputDialog;
    /**
     * Snapshot of the alternate launcher component's state, taken only in onViewCreated. The
     * non-pro icon paths put the switch back to this value when the user backs out.
     */
    private boolean appIconEnabled = false;
    private EditText passwordInput;
    private TextView appIconText;
    RelativeLayout appIconLayout;
    /**
     * Visible only while super-high quality is enabled and a ToolDot red dot exists. Both
     * onViewCreated and onMessageEvent apply this same rule.
     */
    View pictureQualityRedDot;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so messages are handled on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_PASSWORD_INTRO_EDITTEXT) {
                // Building only while the dialog is hidden means a repeated message cannot replace
                // the input view of a dialog the user is already typing in.
                if (!inputDialog.isShowing()) {
                    // A fresh EditText is created on each show, so text typed during an earlier
                    // showing is not carried over.
                    passwordInput = new EditText(getContext());
                    passwordInput.setHint(getContext().getResources().getString(StringRes.dE));
                    passwordInput.setTextColor(getContext().getResources().getColor(android.R.color.black));
                    passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
                    passwordInput.setSingleLine(true);
                    passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The GO action closes the dialog and consumes the event. Returning
                            // false for any other action leaves default editor handling in place.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                if (inputDialog.isShowing()) {
                                    inputDialog.dismiss();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    inputDialog.setView(passwordInput);
                    inputDialog.show();
                }
            }
        }
    };
    /**
     * Registered for the accelerometer in onResume and unregistered in onPause, so it is attached
     * only while the fragment is resumed.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Set when the user confirms the pay flow from the icon subscribe dialog. The dismiss listener
     * there reads it to decide whether to roll the switch back.
     */
    private boolean upgradeRequested = false;

    /**
     * Shows the restore, FAQ, GDPR and manage-subscription entries only when
     * FeatureFlags.isEnabled() is false. onViewCreated later sets the manage-subscription entry's
     * visibility again from membership state, and that later call overrides this one for that
     * view.
     */
    private void initButtons(View root) {
        cancelSubscriptionButton = (Button) root.findViewById(IdRes.btn_cancel_subscrpition);
        ViewUtils.setVisible(!FeatureFlags.isEnabled(),
                root.findViewById(IdRes.btn_restore_purchases),
                root.findViewById(IdRes.btn_go_faq),
                root.findViewById(IdRes.btn_gdpr_data),
                root.findViewById(IdRes.btn_manage_subscription));

        // Runs after cancelSubscriptionButton is assigned, so the helper sees the looked-up
        // button.
        AboutPageKt.initCancelBtn(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // System services are fetched here rather than in a field initializer because they need
        // the host activity. onResume runs after this, so its null check only guards against the
        // services being missing.
        sensorManager = (SensorManager) getActivity().getSystemService(Activity.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        // Paired with the unregister in onDestroy. This keeps the fragment subscribed to RedDot
        // events for its whole attached lifetime, including the stretch when no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the view id is examined, which also keeps double
        // taps from opening two screens or dialogs.
        if (ClickGuard.isRapidClick()) {
            return;
        }

        Intent intent;
        switch (v.getId()) {
            case IdRes.btn_go_tutorial:
                intent = new Intent(hostActivity, VideoHelpActivity.class);
                startActivity(intent);
                break;
            case IdRes.touch_view_change_app:
                // Open app icon change dialog
                StringValidator.validate("switch_icon_click");
                if (!ProxyManager.getGate().isPro()) {
                    // For example, with appIconEnabled false the switch shows on while the
                    // subscribe dialog is up. Backing out without becoming pro sets it back to
                    // off.
                    appIconSwitch.setChecked(!appIconEnabled);
                    StringValidator.validate("switch_icon_sub_prompt");
                    showIconSubscribeDialog();
                } else {
                    toggleAppIcon();
                }
                break;
            case IdRes.btn_try_demo:
                openEditor();
                break;
            case IdRes.btn_web_site_url:
                Intent about = new Intent(getContext(), AboutActivity.class);
                startActivity(about);
                break;
            case IdRes.btn_go_rate:
                AppTools.openRatePage(hostActivity);
                break;
            case IdRes.btn_facebook:
                openFacebook();
                break;
            case IdRes.btn_instagram:
                openInstagram();
                break;
            case IdRes.btn_twitter:
                openTwitter();
                break;
            case IdRes.btn_feedback:
            // The feedback and report entries share one path, which picks the support channel in
            // contactSupport and then logs the event.
            case IdRes.btn_report:
                contactSupport();
                StringValidator.validate("settings_contactus");
                break;
            case IdRes.btn_gdpr_data:
                Navigator.openGdprSettings(hostActivity);
                break;
            case IdRes.btn_test_control_panel:
                showTestDialog();
                break;
            case IdRes.btn_go_rewards:
                intent = new Intent(hostActivity, RewardsActivity.class);
                startActivity(intent);
                break;
            case IdRes.ll_change_language:
                popupMenu = new LanguageSelectPopup(getContext());
                popupMenu.showAtView(languageText);
                break;
            case IdRes.ll_picture_quality:
                // The popup is anchored to the quality label, so it opens next to the text it will
                // update.
                View pictureQualityButton = getView().findViewById(IdRes.tv_picture_quality);
                pictureQualityDialog.showAtView(pictureQualityButton);
                break;
            case IdRes.btnSubscription:
            // The banner button and the whole banner share this branch. Pro users get no response,
            // and non-pro users have the tracker parameters set before the pay screen opens so the
            // purchase is attributed to the banner.
            case IdRes.subscriptionLayout:
                if (!ProxyManager.getGate().isPro()) {
                    SubscriptionTracker.setCurrentSubscription(
                            PurchaseEventParams.of("p_settings").setSource0("sbr"));
                    Navigator.openPay(hostActivity, PurchaseInfo.PurchaseFeature.SETTINGS_BANNER);
                }
                break;
            case IdRes.btn_go_faq:
                // Chooses the Portuguese FAQ path when the app language code is "pt" and the
                // English path for every other language.
                String url = TextUtils.equals("pt", LocaleUtils.getLanguageType(hostActivity).getLocale().getLanguage())
                        ? "http://help-site.example/pb/faq/" : "http://help-site.example/en/faq/";
                // Build.MODEL is compared against one fixed model string. That device gets the
                // page in an external browser, and every other device uses the in-app web page
                // with a title.
                if (TextUtils.equals("HM 1SC", Build.MODEL)) {
                    Navigator.openUrlInBrowser(hostActivity, url);
                } else {
                    Navigator.openWebPage(hostActivity, url,
                            getString(StringRes.au));
                }

                break;
            case IdRes.btn_no_ads:
                StringValidator.validate("remove_ads_settings_click");
                // The unlock dialog is offered only to non-pro users, so for pro users the tap
                // does nothing.
                if (!ProxyManager.getGate().isPro()) {
                    DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                            .setSubtitleText(hostActivity.getResources().getString(StringRes.o))
                            .setButtonText(hostActivity.getResources().getString(StringRes.q))
                            .setTitleText(hostActivity.getResources().getString(StringRes.p))
                            .setSecondaryVisible(true)
                            .setButtonVisible(true)
                            .setTitleVisible(true)
                            .create(hostActivity);
                    dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                        @Override
                        public void onTitleClick() {

                        }

                        @Override
                        public void onConfirm() {
                            // The dialog button is a separate click target from the settings row,
                            // so it applies its own rapid-click guard before logging and opening
                            // the pay flow.
                            if (ClickGuard.isRapidClick()) {
                                return;
                            }
                            StringValidator.validate("remove_ads_settings_unlock");
                            SubscriptionTracker.setCurrentSubscription(
                                    PurchaseEventParams.of("p_settings").setSource0("f_ads_remove"));
                            Navigator.openPay(getActivity(), PurchaseInfo.PurchaseFeature.SETTING_REMOVE_AD);
                        }
                    });
                    dealFaceDialog.show();
                }
                break;
            case IdRes.btn_manage_subscription:
                ManageSubscriptionDialog.show(hostActivity);
                break;
            case IdRes.btn_restore_purchases:
                // Non-pro users get the blocking prompt with a billing callback. Users who are
                // already pro get only a toast.
                if (!ProxyManager.getGate().isPro()) {
                    showUpgradePrompt();
                } else {
                    ToastUtils.show(hostActivity, hostActivity.getString(StringRes.cg));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog and registers a billing callback.
     */
    private void showUpgradePrompt() {
        // Shown through the child fragment manager, so the dialog is tied to this fragment rather
        // than to the activity.
        NonCancelableDialog.show(getChildFragmentManager());
        BillingManager.getInstance().addCallback(new DispatchCallback() {
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_about, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onAttach.
        EventBus.getDefault().unregister(this);
        // Reports the quality grade held at destruction time, so the event records the user's
        // final choice for this screen.
        StringValidator.validateParams("settings_photo_quality",
                "photo_quality", String.valueOf(ImageConfig.getPictureQualityGrade(getActivity())));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the addListener at the end of onViewCreated, so order updates stop reaching
        // views that no longer exist.
        PurchaseUpdateNotifier.getInstance().removeListener(this);
    }

    /**
     * MAIN thread mode has EventBus deliver on the UI thread, which allows the red-dot view to be
     * touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedDot redDot) {
        ViewUtils.setVisible(ImageConfig.isSuperHigherQualityEnabled(getContext())
                        && RedDotManager.instance.hasRedDotOfType(RedDot.ToolDot.class),
                pictureQualityRedDot);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Mirrors the registration in onResume, so the listener is not kept while the screen
            // is paused.
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_UPLOAD_LOGS:
                // The length check covers an interrupted request, which delivers an empty results
                // array and would otherwise fail on index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                AppTools.uploadLogs(hostActivity);
                break;
            // When granted, the editor opens straight away. When refused, a confirm dialog is
            // shown instead and no editor is started.
            case REQUEST_PERMISSIONS_START_EDITOR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openEditor();
                } else {
                    AppTools.showConfirmDialog(getActivity(), null, getString(StringRes.ds),
                            null, null, getString(StringRes.eb), null, null, false);
                }
                break;
            case REQUEST_PERMISSIONS_CONTACT_US:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Returning here skips the log upload below, so upload runs only when
                    // permission was not granted.
                    Navigator.openInstabugFeedback(hostActivity, true);
                    return;
                }
                AppTools.uploadLogs(hostActivity);
                break;
            default:
                // Unknown request codes are passed to the default fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        // Refreshes state that may have changed while the screen was away, such as after the pay
        // screen or a language change.
        super.onResume();

        updateIconBackground();
        updateQualityText();
        // The null check matters because onResume can run before the sensor manager is available
        // on a host without that service.
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        updateSaveOriginalSwitch();
        languageText.setText(LocaleUtils.getLanguageName(getContext()));
    }

    @Override
    public void onUpdateOrders(List<MTGPurchase> orders) {
        // The view refresh runs only when the user is pro. Inside it, the no-ads and rewards
        // entries are therefore hidden, and the manage entry follows membership state.
        if (ProxyManager.getGate().isPro()) {
            ViewUtils.setVisible(ProxyManager.getGate().isMembershipActive(), manageSubscriptionView);
            ViewUtils.setVisible(!ProxyManager.getGate().isPro(), noAdsButton);
            ViewUtils.setVisible(!ProxyManager.getGate().isPro(), rewardsButton);
            updateSubscriptionBanner();
            refreshSubscriptionInfo();
            // If the quality popup is open when pro arrives, it shows the pro icon, applies the
            // pending high-resolution choice and closes.
            if (pictureQualityDialog != null && pictureQualityDialog.isShowing()) {
                pictureQualityDialog.updateProIcon();
                pictureQualityDialog.submitPendingHighRes();
                pictureQualityDialog.dismiss();
            }
        }

        // The same colour rule as updateIconBackground runs for both pro and non-pro, so the icon
        // row matches the current state either way.
        if (ProxyManager.getGate().isPro()) {
            appIconText.setTextColor(getResources().getColor(ColorRes.x));
            appIconLayout.setBackgroundColor(getResources().getColor(ColorRes.j));
        } else {
            appIconText.setTextColor(getResources().getColor(ColorRes.i));
            appIconLayout.setBackgroundColor(getResources().getColor(ColorRes.n));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The version label is looked up inside the header container, not across the whole view.
        View version = view.findViewById(IdRes.left_header).findViewById(IdRes.tv_app_version);
        ((TextView) version).setText(getString(StringRes.dN) + " " + getAppVersionName());
        version.setOnClickListener(this);
        // On first creation passwordInput is still unset. The handler sets a real input view
        // before the dialog is ever shown.
        inputDialog = new AlertDialog.Builder(getActivity())
                .setView(passwordInput)
                .setCancelable(true)
                .create();

        View videoHelpButton = view.findViewById(IdRes.btn_go_rate);
        videoHelpButton.setOnClickListener(this);
        view.findViewById(IdRes.btn_feedback).setOnClickListener(this);
        view.findViewById(IdRes.btn_report).setOnClickListener(this);
        view.findViewById(IdRes.ll_change_language).setOnClickListener(this);
        view.findViewById(IdRes.btn_go_tutorial).setOnClickListener(this);
        view.findViewById(IdRes.btn_go_faq).setOnClickListener(this);
        view.findViewById(IdRes.btn_facebook).setOnClickListener(this);
        view.findViewById(IdRes.btn_twitter).setOnClickListener(this);
        view.findViewById(IdRes.btn_web_site_url).setOnClickListener(this);
        view.findViewById(IdRes.btn_instagram).setOnClickListener(this);
        view.findViewById(IdRes.btn_try_demo).setOnClickListener(this);
        view.findViewById(IdRes.btn_restore_purchases).setOnClickListener(this);
        view.findViewById(IdRes.btn_gdpr_data).setOnClickListener(this);
        manageSubscriptionView = view.findViewById(IdRes.btn_manage_subscription);
        manageSubscriptionView.setOnClickListener(this);
        View testControlButton = view.findViewById(IdRes.btn_test_control_panel);
        testControlButton.setOnClickListener(this);

        // Must run after the listeners above so the visibility it sets applies to views that are
        // already wired.
        initButtons(view);

        // Overrides the manage-subscription visibility that initButtons set from the feature flag.
        ViewUtils.setVisible(ProxyManager.getGate().isMembershipActive(), manageSubscriptionView);

        appIconSwitch = view.findViewById(IdRes.tb_rl_change_app_icon);
        // This snapshot is what the non-pro click path and the subscribe dialog restore the switch
        // to.
        appIconEnabled = AppTools.isVipComponentEnabled(hostActivity);
        appIconSwitch.setChecked(appIconEnabled);
        appIconLayout = (RelativeLayout) view.findViewById(IdRes.rl_change_app_icon);
        appIconText = (TextView) view.findViewById(IdRes.tv_change_app_icon);
        // Runs only after appIconLayout and appIconText are assigned, because it colours both.
        updateIconBackground();
        View changeAppIcon = view.findViewById(IdRes.touch_view_change_app);
        changeAppIcon.setOnClickListener(this);

        languageText = view.findViewById(IdRes.tv_language_setting);
        languageText.setText(LocaleUtils.getLanguageName(getContext()));

        saveOriginalCheckBox = view.findViewById(IdRes.cb_save_ori_photo);
        // The saved value is loaded before the listener is attached, so this initial setChecked
        // does not write it back.
        saveOriginalCheckBox.setChecked(ImageConfig.isSaveOriPhoto(getActivity()));
        // Each change is saved immediately. The refresh in onResume sets the same stored value, so
        // it writes nothing new.
        saveOriginalCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> ImageConfig.setSaveOriPhoto(getActivity(), isChecked));
        pictureQualityText = view.findViewById(IdRes.tv_picture_quality);
        pictureQualityRedDot = view.findViewById(IdRes.picture_quality_red_dot);

        bannerDescText = view.findViewById(IdRes.tvBannerDes);
        bannerDateText = view.findViewById(IdRes.tvBannerDate);
        subscriptionButton = view.findViewById(IdRes.btnSubscription);
        subscriptionLayout = view.findViewById(IdRes.subscriptionLayout);
        rewardsButton = view.findViewById(IdRes.btn_go_rewards);
        rewardsButton.setOnClickListener(this);
        ViewUtils.setVisible(!ProxyManager.getGate().isPro(), rewardsButton);
        ViewUtils.setVisible(ImageConfig.isSuperHigherQualityEnabled(getContext())
                        && RedDotManager.instance.hasRedDotOfType(RedDot.ToolDot.class),
                pictureQualityRedDot);
        // Needs pictureQualityText assigned first, since it writes the label for the stored grade.
        updateQualityText();
        // The popup writes the chosen label straight into the quality text. A subscribe request
        // opens a pay dialog attributed to photo settings.
        pictureQualityDialog = new ExportOptionsPopup(getActivity(), new ExportOptionsPopup.OptionListener() {
            @Override
            public void onOptionSelected(String text) {
                // Guards a callback that could arrive when the label was never found.
                if (pictureQualityText != null) {
                    pictureQualityText.setText(text);
                }
            }

            @Override
            public void onSubscribeRequested() {
                DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                        .setSubtitleText(hostActivity.getResources().getString(StringRes.bY))
                        .setButtonText(hostActivity.getResources().getString(StringRes.dM))
                        .setTitleText(hostActivity.getResources().getString(StringRes.dL))
                        .setTitleVisible(true)
                        .setSecondaryVisible(true)
                        .setButtonVisible(true)
                        .create(hostActivity);
                dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                    @Override
                    public void onTitleClick() {

                    }

                    @Override
                    public void onConfirm() {
                        SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of("p_settings")
                                .setSource0("f_photo_settings"));
                        Navigator.openPay(getActivity(), PurchaseInfo.PurchaseFeature.PICTURE_QUALITY_PRO);
                    }
                });
                dealFaceDialog.show();
            }
        });
        View pictureQualitySetting = view.findViewById(IdRes.ll_picture_quality);
        pictureQualitySetting.setOnClickListener(this);
        view.findViewById(IdRes.subscriptionLayout).setOnClickListener(this);
        subscriptionButton.setOnClickListener(this);

        noAdsButton = (Button) view.findViewById(IdRes.btn_no_ads);
        noAdsButton.setOnClickListener(this);

        // The test control panel entry is visible only when TimeLogUtils reports a debug build.
        ViewUtils.setVisible(TimeLogUtils.isDebug(), testControlButton);

        ViewUtils.setVisible(!ProxyManager.getGate().isPro(), noAdsButton);

        // The no-ads show event is logged only when the entry is actually visible, which happens
        // only for non-pro users.
        if (!ProxyManager.getGate().isPro()) {
            StringValidator.validate("remove_ads_settings_show");
        }

        StringValidator.validate("switch_icon_show");

        // Both membership views must be assigned before refreshSubscriptionInfo runs below.
        membershipLayout = (LinearLayout) view.findViewById(IdRes.membership);
        subscriptionDateText = (TextView) view.findViewById(IdRes.tvSubscriptionDate);


        // The banner views were looked up earlier, so both refreshes can run now.
        updateSubscriptionBanner();
        refreshSubscriptionInfo();


        // Added last so that no order update can reach onUpdateOrders before every view field it
        // touches is assigned.
        PurchaseUpdateNotifier.getInstance().addListener(this);

    }

    /**
     * The membership row is visible only when the user is subscribed and the expiry time is
     * positive. For example, a subscription reporting an expiry of 0 ends with the row hidden, and
     * a non-subscriber keeps it hidden without the expiry being read.
     */
    private void refreshSubscriptionInfo() {
        ViewUtils.setVisible(ProxyManager.getGate().isSubscribed(), membershipLayout);
        if (ProxyManager.getGate().isSubscribed()) {
            long time = MembershipManager.getInstance().getExpiryTime();
            if (time > 0) {
                subscriptionDateText.setText(TimeFormatKt.formatDate(time));
            } else {
                ViewUtils.setVisible(false, membershipLayout);
            }
        }
    }

    private void showMessage(String type) {
        // The given name is formatted into a string resource template, and the result is shown as
        // a toast.
        String content = String.format(getString(StringRes.cS), type);
        ToastUtils.showToast(hostActivity, content);
    }

    private void showTestDialog() {
        // Uses the fragment manager of the fragment's host, not the child manager.
        new TestControlDialog().show(getFragmentManager(), "test_dialog");
    }

    /**
     * Builds the subscribe dialog for the pro-only icon. A title click or a dismiss restores the
     * switch to appIconEnabled. Confirming sets upgradeRequested and opens the pay flow. A dismiss
     * after confirming leaves the switch alone only if the user is pro by then, so a completed
     * purchase keeps the flipped state.
     */
    private void showIconSubscribeDialog() {
        DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                .setImageResource(DrawableRes.eZ)
                .setSubtitleText(hostActivity.getResources().getString(StringRes.dK))
                .setButtonText(hostActivity.getResources().getString(StringRes.dM))
                .setTitleText(hostActivity.getResources().getString(StringRes.dL))
                .setImageVisible(true)
                .setTitleVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .create(hostActivity);
        dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {
                appIconSwitch.setChecked(appIconEnabled);

            }

            @Override
            public void onConfirm() {
                upgradeRequested = true;
                StringValidator.validate("switch_icon_sub_click");
                SubscriptionTracker.setCurrentSubscription(
                        PurchaseEventParams.of("p_settings").setSource0("f_vip_icon"));
                Navigator.openPay(getActivity(), PurchaseInfo.PurchaseFeature.HOME_VIP_ICON);
            }
        });
        dealFaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (upgradeRequested && ProxyManager.getGate().isPro()) {
                    return;
                }
                appIconSwitch.setChecked(appIconEnabled);
            }
        });
        dealFaceDialog.show();
    }

    private void openEditor() {
       Intent intent = new Intent(hostActivity, EditActivity.class);
       // The extra tells EditActivity this launch comes from the demo entry.
       intent.putExtra("EXTRA_FROM_MODEL_PHOTO", true);
       startActivity(intent);
    }

    private void updateQualityText() {
        // User state is refreshed first so the grade read next reflects current entitlements.
        AppTools.updateUserState(getActivity());
        // Grades 0 to 3 each map to one label. Any other value leaves the previous text in place,
        // because none of the independent checks below match.
        int postion = ImageConfig.getPictureQualityGrade(getActivity());

        if (postion == 0) {
            pictureQualityText.setText(getString(StringRes.cK));
        }

        if (postion == 1) {
            pictureQualityText.setText(getString(StringRes.cL));
        }

        if (postion == 2) {
            pictureQualityText.setText(getString(StringRes.cJ));
        }

        if (postion == 3) {
            pictureQualityText.setText(getString(StringRes.bX));
        }
    }

    private void updateSaveOriginalSwitch() {
        // Re-syncs with the stored value in case it changed elsewhere while this screen was away.
        saveOriginalCheckBox.setChecked(ImageConfig.isSaveOriPhoto(getActivity()));
    }

    private void toggleAppIcon() {
        // Flips the switch visually first. The dialog callbacks below then set its final state.
        appIconSwitch.setChecked(!appIconEnabled);
        // Branches on the live component state, not on the appIconEnabled snapshot, so the right
        // dialog appears even after an earlier switch in this session.
        if (AppTools.isVipComponentEnabled(hostActivity)) {
            DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                    .setSubtitleText(hostActivity.getResources().getString(StringRes.dw))
                    .setButtonText(hostActivity.getResources().getString(StringRes.dx))
                    .setContentText(hostActivity.getResources().getString(StringRes.dB))
                    .setTitleText(hostActivity.getResources().getString(StringRes.dv))
                    .setContentVisible(true)
                    .setSecondaryVisible(true)
                    .setButtonVisible(true)
                    .setTitleVisible(true)
                    .create(hostActivity);
            dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {
                // Cancelling from the title keeps the alternate icon, so the switch returns to on.
                appIconSwitch.setChecked(true);
            }
            @Override
                public void onConfirm() {
                    // The active component is disabled before the other is enabled. If either step
                    // throws, the catch re-enables the one that was active, so the launcher entry
                    // the user had stays available.
                    try {
                        AppTools.disableComponent(hostActivity, "com.draderia.autoeditor.common.StartupActivity$VIP");
                        AppTools.enableComponent(hostActivity, "com.draderia.autoeditor.common.StartupActivity");
                        // The switch is set from the live component state, not from an assumed
                        // result.
                        appIconSwitch.setChecked(AppTools.isVipComponentEnabled(hostActivity));
                    } catch (Throwable e) {
                        Logger.logException(TAG, e);
                        AppTools.enableComponent(hostActivity, "com.draderia.autoeditor.common.StartupActivity$VIP");
                    }
                }
            });
            dealFaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal puts the switch back to the real component state.
                appIconSwitch.setChecked(AppTools.isVipComponentEnabled(hostActivity));
                }
            });

            dealFaceDialog.show();
        } else {
             DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                    .setSubtitleText(hostActivity.getResources().getString(StringRes.dz))
                    .setButtonText(hostActivity.getResources().getString(StringRes.dA))
                     .setContentText(hostActivity.getResources().getString(StringRes.dB))
                    .setTitleText(hostActivity.getResources().getString(StringRes.dy))
                    .setContentVisible(true)
                    .setSecondaryVisible(true)
                    .setButtonVisible(true)
                    .setTitleVisible(true)
                    .create(hostActivity);
            dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {
                // Cancelling here keeps the default icon, so the switch returns to off.
                appIconSwitch.setChecked(false);
            }
            @Override
                public void onConfirm() {
                    // Mirrors the branch above in the other direction: disable the default
                    // component, enable the alternate, and on failure re-enable the default.
                    try {
                        AppTools.disableComponent(hostActivity, "com.draderia.autoeditor.common.StartupActivity");
                        AppTools.enableComponent(hostActivity, "com.draderia.autoeditor.common.StartupActivity$VIP");
                        appIconSwitch.setChecked(AppTools.isVipComponentEnabled(hostActivity));
                    } catch (Throwable e) {
                        Logger.logException(TAG, e);
                        AppTools.enableComponent(hostActivity, "com.draderia.autoeditor.common.StartupActivity");
                    }
                }
            });
            dealFaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                appIconSwitch.setChecked(false);
                }
            });

            dealFaceDialog.show();
        }
    }

    private void updateIconBackground() {
        // Pro users get one text and background colour pair, and everyone else gets the other. The
        // same rule is applied again in onUpdateOrders.
        if (ProxyManager.getGate().isPro()) {
            appIconText.setTextColor(getResources().getColor(ColorRes.x));
            appIconLayout.setBackgroundColor(getResources().getColor(ColorRes.j));
        } else {
            appIconText.setTextColor(getResources().getColor(ColorRes.i));
            appIconLayout.setBackgroundColor(getResources().getColor(ColorRes.n));
        }
    }

    private void openFacebook() {
        // Returns early when detached, because the string lookups and package manager below need a
        // context.
        if (getContext() == null) {
            return;
        }
        String language = LocaleUtils.getDefaultLanguage();
        Uri uri = Uri.parse(getString(StringRes.facebook_app_attention_url, language));
        Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        // If no activity resolves the app URI with MATCH_DEFAULT_ONLY, the intent is pointed at
        // the web page built from the locale-based id.
        if (getContext().getPackageManager().queryIntentActivities(facebookAppIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            uri = Uri.parse("https://www.facebook.com/" + LocaleUtils.getFacebookId());
            facebookAppIntent.setData(uri);
        }
        try {
            startActivity(facebookAppIntent);
        } catch (Exception e) {
            // Only a missing handler produces a toast. Any other launch exception is caught and
            // dropped.
            if (e instanceof android.content.ActivityNotFoundException) {
                showMessage(getString(StringRes.ai));
            }
        }
    }

    private void openInstagram() {
        if (getContext() == null) {
            return;
        }
        // The app and web URLs are string resources chosen by LocaleUtils, so they can vary by
        // locale.
        Uri uri = Uri.parse(getString(LocaleUtils.getInstagramUrl()));
        Intent instagramAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        instagramAppIntent.setData(uri);
        // Falls back to the web URL when nothing installed handles the app URI.
        if (getContext().getPackageManager().queryIntentActivities(instagramAppIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            uri = Uri.parse(getString(LocaleUtils.getInstagramWebUrl()));
            instagramAppIntent.setData(uri);
        }
        try {
            startActivity(instagramAppIntent);
        } catch (Exception e) {
            if (e instanceof android.content.ActivityNotFoundException) {
                showMessage(getString(StringRes.instagram));
            }
        }
    }

    private void openTwitter() {
        if (getContext() == null) {
            return;
        }
        Uri uri = Uri.parse(getString(LocaleUtils.getTwitterUrl()));
        Intent twitterAppIntent = new Intent(Intent.ACTION_VIEW);
        twitterAppIntent.setData(uri);
        // Same fallback: when no activity answers the app URI, the web URL is used instead.
        if (getContext().getPackageManager().queryIntentActivities(twitterAppIntent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            uri = Uri.parse(getString(LocaleUtils.getTwitterWebUrl()));
            twitterAppIntent.setData(uri);
        }
        try {
            startActivity(twitterAppIntent);
        } catch (Exception e) {
            if (e instanceof android.content.ActivityNotFoundException) {
                showMessage(getString(StringRes.twitter));
            }
        }
    }

    private String getPurchaseDateText() {
        // The banner date comes from the notifier's current order. When there is no current order,
        // a fixed placeholder string is returned instead of a formatted date.
        if (PurchaseUpdateNotifier.getInstance().getCurrentOrder() == null) {
            return "null";
        }
        return TimeFormatKt.formatMonthYear(PurchaseUpdateNotifier.getInstance().getCurrentOrder().getPurchaseTime());
    }

    private String getAppVersionName() {
        PackageManager manager = hostActivity.getPackageManager();
        PackageInfo info = null;
        String versionName = null;
        try {
            // Flags 0 requests only the basic package info, which is enough for versionName.
            info = manager.getPackageInfo(hostActivity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // versionName stays null
        }
        // Null when the package lookup fails.
        return versionName;
    }

    private void contactSupport() {
        // The A/B flag defaults to false, so the log upload path is used unless the flag is
        // explicitly on.
        if (AbTestConfig.isEnabled("zendesk_guide_andr", false)) {
            HelpUsActivity.start(getContext());
        } else {
            StringValidator.validate("settings_email");
            AppTools.uploadLogs(getContext());
        }
    }

    private void updateSubscriptionBanner() {
        // Handles three cases in order. With active membership the banner shows the purchase date
        // and hides the pitch. If the user is subscribed but membership is not active, the whole
        // banner is hidden. If neither is true, the pitch and button show and a banner-show event
        // is logged. Because membership is checked first, a user who is both subscribed and active
        // gets the date view.
        if (ProxyManager.getGate().isMembershipActive()) {
            ViewUtils.setVisible(true, subscriptionLayout, bannerDateText);
            ViewUtils.setVisible(false, bannerDescText, subscriptionButton);
            bannerDateText.setText(hostActivity.getString(StringRes.cI, getPurchaseDateText()));
        } else if (ProxyManager.getGate().isSubscribed()) {
            ViewUtils.setVisible(false, subscriptionLayout);
        } else {
            ViewUtils.setVisible(false, bannerDateText);
            StringValidator.validate("settings_non_sub_banner_show");
            ViewUtils.setVisible(true, subscriptionLayout, bannerDescText, subscriptionButton);
        }
    }
}
