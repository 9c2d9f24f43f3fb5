/*
 * Shows a saved image next to the original, along with a native ad and buttons to go back, go
 * home, open the gallery or share the saved file. Leaving by back or home first goes through an
 * interstitial ad under the it_result_photo placement, and the navigation runs in the ad's
 * completion callback. A rating banner stays visible until the user has rated, unless the config
 * flag all_disable_rate hides it.
 */
package com.draderia.autoeditor.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import com.callerix.editor.binding.HomeBannerBinding;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.appad.interstitial.AdManager;
import com.draderia.autoeditor.appad.nativead.NativeAdManager;
import com.draderia.autoeditor.config.ConfigStores;
import com.draderia.autoeditor.gallery.GalleryActivity;
import com.bumptech.glide.Glide;
import com.elrovan.core.app.AppUtils;
import com.elrovan.core.app.BaseBindingActivity;
import com.elrovan.core.app.MainActivity;
import com.elrovan.core.app.dialog.RateDialog;

import java.util.ArrayList;
import java.util.Collections;

import snapix.photoeditor.photoretouch.editingapps.R;

public class SaveAndShareActivity extends BaseBindingActivity {

    /**
     * 0 means no action; onResume finishes the screen for 1 and goes to MainActivity for 2, then
     * resets the value to 0.
     */
    private int pendingAction = 0;

    @Override
    protected ViewBinding createBinding() {
        return inflateBinding();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the interstitial in advance so that back or home can show it later; the empty
        // callback does nothing when loading completes.
        AdManager.INSTANCE.loadAd(this, "it_result_photo", "before", () -> {
        });

        ((HomeBannerBinding) binding).secondLayout.setOnClickListener(this::onBackClick);
        ((HomeBannerBinding) binding).thirdLayout.setOnClickListener(this::onHomeClick);

        NativeAdManager.INSTANCE.showAd(((HomeBannerBinding) binding).firstLayout, "nt_result");

        // The same path is displayed below and handed to the share action; it is null when the
        // extra is missing.
        String filePath = getIntent().getStringExtra("EXTRA_IMAGE_PATH");

        Logger.logInfo(filePath);

        Glide.with(this)
                .load(filePath)
                .into(((HomeBannerBinding) binding).firstImageView);

        Glide.with(this)
                .load(getIntent().getStringExtra("ORIGINAL_IMAGE_PATH"))
                .into(((HomeBannerBinding) binding).secondImageView);

        ((HomeBannerBinding) binding).firstTextView.setOnClickListener(this::onGalleryClick);
        ((HomeBannerBinding) binding).secondTextView.setOnClickListener(view -> onShareClick(filePath, view));

        // Rate
        ((HomeBannerBinding) binding).rateBannerView.setCallback(this::onRatingResult);

        ((HomeBannerBinding) binding).rateBannerView.setVisibility(RateDialog.hasUserRated() ? View.GONE : View.VISIBLE);
        // This config check runs after the rated check, so a true flag hides the banner even for a
        // user who has not rated.
        if (ConfigStores.getPrefsStore().getBoolean("all_disable_rate", false)) {
            ((HomeBannerBinding) binding).rateBannerView.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onHomeClick(View view) {
        AdManager.INSTANCE.showAd(this, "it_result_photo",
                "before", this::goToMain);
    }

    private void onGalleryClick(View view) {
        startActivity(new Intent(this, GalleryActivity.class));
    }

    private void onShareClick(String filePath, View view) {
        // The path is turned into a Uri through AppUtils.getFileUri and shared as a one-element
        // list.
        AppUtils.shareFiles(this, new ArrayList<Uri>(Collections.singletonList(AppUtils.getFileUri(this, filePath))));
    }

    private void onRatingResult(int rating) {
        // The user is marked as rated before the branch, so the banner stays hidden on later
        // visits whatever the score.
        RateDialog.markUserRated();

        // Scores below 4, such as 3, only show a toast, while 4 and above open the store page for
        // this package; in both cases the banner is hidden.
        if (rating < 4) {
            Toast.makeText(this, R.string.rate_low_toast, Toast.LENGTH_SHORT).show();
            ((HomeBannerBinding) binding).rateBannerView.setVisibility(View.GONE);
        } else {
            com.elrovan.core.util.AppUtils.openStore(this, getPackageName());
            ((HomeBannerBinding) binding).rateBannerView.setVisibility(View.GONE);
        }
    }

    protected HomeBannerBinding inflateBinding() {
        return HomeBannerBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onBackPressed() {
        // Back goes through the interstitial first, and the real back action runs in the ad
        // callback.
        AdManager.INSTANCE.showAd(this, "it_result_photo",
                "before", super::onBackPressed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad of the nt_result placement that was shown in onCreate.
        NativeAdManager.INSTANCE.destroyAd("nt_result");
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it, this
        // one included, instead of stacking a new screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingAction == 1) {
            finish();
        }

        if (pendingAction == 2) {
            goToMain();
        }

        // Reset so that a pending action is carried out only once.
        pendingAction = 0;
    }
}
