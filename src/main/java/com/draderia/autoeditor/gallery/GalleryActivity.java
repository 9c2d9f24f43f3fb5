/*
 * Hosts the gallery fragment on a screen whose header has an album-picker label, a camera shortcut
 * and a back button. The launching intent carries the editor function name and two flags: whether
 * an image is being requested and whether the caller is the editor. isImageRequestFromEdit
 * combines those two flags. Opening the camera and leaving the screen both go through AdManager,
 * which receives the real action as a callback.
 */
package com.draderia.autoeditor.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callerix.editor.binding.LinearImageTextBinding;
import com.draderia.autoeditor.appad.interstitial.AdManager;
import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.edit.view.EditorFunction;
import com.elrovan.core.app.BaseBindingActivity;

public class GalleryActivity extends BaseBindingActivity<LinearImageTextBinding> {

    /**
     * Only the string from mode.getName() is stored, under "function_name", not the enum value
     * itself.
     */
    public static void start(Activity activity, EditorFunction.Function mode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("function_name", mode.getName());
        activity.startActivity(intent);
    }

    private GalleryView galleryFragment;
    private boolean finishOnResume = false;
    private boolean openCameraOnResume = false;

    private boolean isRequestImage = false;
    private boolean isFromEdit = false;

    @Override
    protected LinearImageTextBinding createBinding() {
        return LinearImageTextBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        readIntentExtras();

        // The fragment is held through its GalleryView type, and asFragment supplies the Fragment
        // the transaction needs. commitAllowingStateLoss does not throw if state was already
        // saved, but the transaction can then be lost on restore.
        galleryFragment = new GalleryFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(binding.frame.getId(), galleryFragment.asFragment())
                .commitAllowingStateLoss();

        // The label is used both as the screen title (see setTitle) and as the button that opens
        // the album picker.
        binding.label.setOnClickListener(this::onConfirmClick);
        binding.iconTwo.setOnClickListener(this::onCameraClick);
        binding.iconOne.setOnClickListener(this::onBackClick);
    }

    private void onConfirmClick(View view) {
        galleryFragment.openAlbumPicker();
    }

    private void onCameraClick(View view) {
        // The camera starts only when AdManager invokes openCamera, not directly on the click.
        AdManager.INSTANCE.runAfterAd(this, this::openCamera);
    }

    private void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public void setTitle(String title) {
        binding.label.setText(title);
    }

    /**
     * True only when both is_request_image and ALBUM_FROM_EDIT were set in the launching intent.
     */
    public boolean isImageRequestFromEdit() {
        return isRequestImage && isFromEdit;
    }

    private void readIntentExtras() {
        isRequestImage = getIntent().getBooleanExtra("is_request_image", false);
        isFromEdit = getIntent().getBooleanExtra("ALBUM_FROM_EDIT", false);
        getIntent().getBooleanExtra("ALBUM_FROM_CAMERA", false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each flag is cleared before its action runs, so the action happens once per setting. If
        // both flags are set, finish() is called and the camera is still started.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }

        if (openCameraOnResume) {
            openCameraOnResume = false;
            Intent intent = new Intent(this, CameraActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The real back action runs inside the interstitial callback. It goes through
        // finishWithBackPress because calling onBackPressed again would land back in this
        // override.
        AdManager.INSTANCE.showInterstitial(this, "it_edit_photo", "before", () -> {
            finishWithBackPress();
        });
    }

    private void finishWithBackPress() {
        super.onBackPressed();
    }
}
