/*
 * Runs the settings screen: it fills seven rows of the settings layout from stored preferences and
 * wires each row to an action. The quality row opens a picker dialog. The save-original and
 * watermark rows are switches that write their state back to storage. The remaining rows send a
 * feedback mail, open the rate dialog or open the policy screens. exitPending and handler2
 * together stop a quick second tap from sending a second feedback mail.
 */
package com.elrovan.core.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import androidx.viewbinding.ViewBinding;

import com.callerix.editor.binding.SettingsBinding;
import com.callerix.editor.binding.ToolGridBinding;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.config.ConfigStores;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.util.AppUtils;
import com.elrovan.core.app.dialog.RateDialog;
import com.elrovan.core.app.inject.SlideDownDialog;
import com.elrovan.core.app.policy.PolicyActivity;

import snapix.photoeditor.photoretouch.editingapps.R;

public class AppSettingActivity extends BaseBindingActivity<SettingsBinding> {

    /**
     * Used only to clear exitPending one second after a feedback mail is started.
     */
    private final Handler handler2 = new Handler();
    /**
     * True for the second after a mail is sent. While it is set, the next feedback tap clears it
     * instead of sending.
     */
    private boolean exitPending = false;

    /**
     * Delegates to inflateBinding, which is protected and not final, so a subclass can supply its
     * own SettingsBinding inflation.
     */
    @Override
    protected SettingsBinding createBinding() {
        return inflateBinding();
    }

    protected SettingsBinding inflateBinding() {
        return SettingsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The stored grade picks item3's message. Grade 1 gives ya, 2 gives y9 and 3 gives y8.
        // Grade 0 and any value outside 1–3 fall to the default y_. The pickQuality methods use
        // the same grade-to-string pairs, so the label stays consistent after a change.
        int currentGrade = ImageConfig.getPictureQualityGrade(this);
        int qualityLabel;
        switch (currentGrade) {
            case 3:
                qualityLabel = R.string.y8;
                break;
            case 1:
                qualityLabel = R.string.ya;
                break;
            case 2:
                qualityLabel = R.string.y9;
                break;
            default:
                qualityLabel = R.string.y_;
                break;
        }
        // item3 takes only a click handler, which opens the quality picker. Its second listener is
        // null because it has no switch.
        binding.item3.setup(R.drawable.a3w, getString(R.string.te), getString(qualityLabel),
                this::onFeedbackClick, null);
        binding.item5.setup(org.dallator.core.filtergl.R.drawable.notification_bg_low, getString(R.string.ch), null,
                this::onNotificationToggleClick, this::onSaveOriginalChanged);
        // The switch starts from the stored save-original flag. Later changes reach storage
        // through onSaveOriginalChanged.
        binding.item5.setChecked(ImageConfig.isSaveOriPhoto(this));
        binding.item7.setup(org.dallator.core.filtergl.R.drawable.notification_bg_low_pressed, getString(R.string.yd), null,
                this::onWatermarkToggleClick, AppSettingActivity::onWatermarkChanged);
        // When the key was never written, the watermark reads as on.
        binding.item7.setChecked(PhotoPrefs.getInstance()
                .getBoolean("photo_watermark", true));
        binding.item1.setup(R.drawable.a3v, getString(R.string.up), null, this::onFeedbackItemClick, null);
        binding.item4.setup(org.dallator.core.filtergl.R.drawable.notification_bg, getString(R.string.ka), null,
                this::onRateItemClick, null);
        binding.item2.setup(org.dallator.core.filtergl.R.drawable.notification_action_background, getString(R.string.tw), null,
                this::onTermsClick, null);
        binding.item6.setup(org.dallator.core.filtergl.R.drawable.notification_bg_low_normal, getString(R.string.a19), null,
                this::onPrivacyClick, null);
        binding.icon.setOnClickListener(this::onBackClick);

        // A stored remote flag can hide the rate row. A missing key reads false and keeps the row
        // visible.
        if (ConfigStores.getPrefsStore().getBoolean("all_disable_rate", false)) {
            binding.item4.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the quality-grade picker rather than anything mail related.
     */
    private void onFeedbackClick(View v) {
        showThemeDialog();
    }

    /**
     * Only flips the switch. Nothing is persisted here; storage is written by
     * onSaveOriginalChanged, the checked-change listener given to item5's setup.
     */
    private void onNotificationToggleClick(View v) {
        binding.item5.setChecked(!binding.item5.isChecked());
    }

    private void onSaveOriginalChanged(CompoundButton btn, boolean isChecked) {
        ImageConfig.setSaveOriPhoto(this, isChecked);
    }


    private void onWatermarkToggleClick(View v) {
        binding.item7.setChecked(!binding.item7.isChecked());
    }

    /**
     * Static because it touches only the PhotoPrefs singleton and no activity state.
     */
    private static void onWatermarkChanged(CompoundButton btn, boolean isChecked) {
        PhotoPrefs.getInstance().putBoolean("photo_watermark", isChecked);
    }

    private void onFeedbackItemClick(View v) {
        showFeedbackMail();
    }

    private void onRateItemClick(View v) {
        new RateDialog(this, false).show();
    }

    private void onTermsClick(View v) {
        PolicyActivity.launch(this, true);
    }

    private void onPrivacyClick(View v) {
        PolicyActivity.launch(this, false);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void showFeedbackMail() {

        Runnable resetExitRunnable = this::resetExitPending;
        // A second tap within one second is ignored.
        if (exitPending) {
            // Tap one sends and sets the flag. A tap within the second clears the flag without
            // sending, so a third tap sends again even inside that second.
            exitPending = false;
        } else {
            exitPending = true;
            String[] receiver = {CoreConfig.getInstance().getFeedbackEmail()};
            // Clears the flag after 1000 ms, so a tap after that point sends normally.
            handler2.postDelayed(resetExitRunnable, 1000);
            PackageManager pm = getPackageManager();
            // If the package lookup fails, the mail goes out with this empty body.
            String body = "";
            try {
                PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                // For versionCode 42 on SDK 33, the body reads "VersionApp: 42", "Android version:
                // 33", the device model, then "Feedback: " and an empty line for the user's text.
                body = "VersionApp: " + pi.versionCode + "\nAndroid version: " + Build.VERSION.SDK_INT +
                        "\nDevice name: " + Build.MODEL + "\nFeedback: ";
                body += "\n";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AppUtils.sendFeedbackEmail(this,getPackageName(),receiver,body);
        }
    }

    private void resetExitPending() {
        exitPending = false;
    }

    /**
     * Marks the label and icon of the cell that matches the stored grade, where cells one to four
     * are grades 0 to 3. A grade outside 0–3 leaves no cell selected.
     */
    private void showThemeDialog() {
        SlideDownDialog dialog = new SlideDownDialog(this);
        ToolGridBinding gridBinding = ToolGridBinding.inflate(getLayoutInflater());
        int grade = ImageConfig.getPictureQualityGrade(this);
        if (grade == 0) {
            gridBinding.labelOne.setSelected(true);
            gridBinding.iconOne.setSelected(true);
        }
        if (grade == 1) {
            gridBinding.labelTwo.setSelected(true);
            gridBinding.iconTwo.setSelected(true);
        }
        if (grade == 2) {
            gridBinding.labelThree.setSelected(true);
            gridBinding.iconThree.setSelected(true);
        }
        if (grade == 3) {
            gridBinding.labelFour.setSelected(true);
            gridBinding.iconFour.setSelected(true);
        }
        // Each cell stores its grade, updates item3's message and closes the dialog, which is
        // passed in because the lambdas capture it.
        gridBinding.cellOne.setOnClickListener(v -> pickQualityZero(dialog, v));
        gridBinding.cellTwo.setOnClickListener(v -> pickQualityOne(dialog, v));
        gridBinding.cellThree.setOnClickListener(v -> pickQualityTwo(dialog, v));
        gridBinding.cellFour.setOnClickListener(v -> pickQualityThree(dialog, v));
        dialog.setContentView(gridBinding.getRoot());
        dialog.create();
        dialog.show();
    }


    private void pickQualityZero(SlideDownDialog dialog, View v) {
        ImageConfig.setPictureQualityGrade(this, 0);
        binding.item3.setMessage(getString(R.string.y_));
        dialog.dismiss();
    }

    private void pickQualityOne(SlideDownDialog dialog, View v) {
        ImageConfig.setPictureQualityGrade(this, 1);
        binding.item3.setMessage(getString(R.string.ya));
        dialog.dismiss();
    }

    private void pickQualityTwo(SlideDownDialog dialog, View v) {
        ImageConfig.setPictureQualityGrade(this, 2);
        binding.item3.setMessage(getString(R.string.y9));
        dialog.dismiss();
    }

    private void pickQualityThree(SlideDownDialog dialog, View v) {
        ImageConfig.setPictureQualityGrade(this, 3);
        binding.item3.setMessage(getString(R.string.y8));
        dialog.dismiss();
    }
}
