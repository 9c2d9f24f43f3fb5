/*
 * Lists the app's saved images, loaded asynchronously by GalleryLoader, in an ImageAdapter-backed
 * list, with a loading state until results arrive. Selecting an item either opens it or, when a
 * view is given, shows a popup to delete or share it. Deletion goes through the loader and then
 * removes the item from the local list. Back is routed through an interstitial before the activity
 * closes, and the loader's Rx subscriptions are collected here and disposed in onDestroy.
 */
package com.elrovan.core.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.callerix.editor.binding.StudioFragmentBinding;
import com.callerix.editor.binding.TwoTextItemBinding;
import com.draderia.autoeditor.appad.interstitial.InterstitialAdManager;
import com.draderia.autoeditor.gallery.GalleryActivity;
import com.draderia.autoeditor.gallery.album.MediaLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class StudioActivity extends BaseBindingActivity implements ImageAdapter.OnItemSelectedListener,
        GalleryLoader.LoadCallback {

    /**
     * Holds each Disposable the loader hands over through onSubscribed, so onDestroy can end
     * pending loads.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private boolean finishOnResume = false;

    private PopupWindow popupWindow;
    private List<MediaLocation> items;

    private ImageAdapter adapter;
    private GalleryLoader manager;

    @Override
    protected ViewBinding createBinding() {
        return inflateBinding();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ready callback is empty; loading here prepares the interstitial that onBackPressed
        // shows later.
        InterstitialAdManager.INSTANCE.load(this, () -> onInterstitialReady());

        initViews();
    }

    protected StudioFragmentBinding inflateBinding() {
        return StudioFragmentBinding.inflate(getLayoutInflater());
    }

    /**
     * Set up the list and start loading the studio items
     */
    private void initViews() {
        setupList();
        loadStudioItems();
    }

    private void setupList() {
        adapter = new ImageAdapter(this);
        adapter.setListener(this);
        // Content stays hidden and loading shown until onImagesLoaded or onLoadError updates the
        // binding.
        adapter.setupRecyclerView(((StudioFragmentBinding) binding).recyclerView);
        ((StudioFragmentBinding) binding).setShowContent(false);
        ((StudioFragmentBinding) binding).setShowLoading(true);

        ((StudioFragmentBinding) binding).imageView.setOnClickListener(this::onBackClick);
        ((StudioFragmentBinding) binding).titleText.setOnClickListener(this::onAddClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onAddClick(View v) {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }

    private void loadStudioItems() {
        items = new ArrayList<>();
        // The empty list is replaced by a copy of the loaded list in onImagesLoaded.
        manager = new GalleryLoader(this);
        manager.loadImages(this);
    }

    private void showDeleteDialog(MediaLocation bean) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.a1o)
                .setMessage(R.string.q4)
                .setPositiveButton(R.string.sm, (dialog, i) -> onDeleteConfirmed(bean, dialog, i))
                .setNegativeButton(R.string.f3, (dialog, i) -> onDeleteCancelled(dialog, i))
                .create()
                .show();
    }

    private void onDeleteConfirmed(MediaLocation bean, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        deleteItem(bean);
    }

    private static void onDeleteCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    // handle delete
    private void deleteItem(MediaLocation bean) {
        // On success the item is removed from items, the adapter refreshed and binding variable 1
        // set to whether the list is now empty; on failure only an error toast appears.
        boolean result = manager.deleteImage(this, bean);
        if (result) {
            Toast.makeText(this, R.string.g0, Toast.LENGTH_SHORT).show();
            items.remove(bean);
            adapter.notifyDataSetChanged();
            ((StudioFragmentBinding) binding).setVariable(1, items.isEmpty());
        } else {
            Toast.makeText(this, R.string.fy, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelected(View v, MediaLocation bean) {
        // A null view means a plain tap that opens the file; a non-null view is the anchor for the
        // options popup.
        if(bean == null)
            return;

        if (v == null) {
            // Open selected image
            AppUtils.openFile(this, bean.uri);
        } else {
            // Show popup with options
            TwoTextItemBinding menuBinding = TwoTextItemBinding.inflate(getLayoutInflater());
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(menuBinding.getRoot());

            menuBinding.firstText.setOnClickListener(v1 -> onDeleteMenuClick(bean, v1));
            menuBinding.secondText.setOnClickListener(v12 -> onShareMenuClick(bean, v12));

            // Położenie elementu
            int[] location = new int[2];
            v.getLocationInWindow(location);

            int y = location[1];

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The popup is 40 percent of the screen width, and rows below two thirds of the screen
            // height get it shifted up. Example: on a 1080 by 1920 screen the popup is 432 px
            // wide, and an item at y 1500 exceeds 1280, so the popup opens 320 px above the normal
            // drop-down position.
            int heightMargin = displayMetrics.heightPixels * 2 / 3;
            int width = displayMetrics.widthPixels * 4 / 10;
            popupWindow.setWidth(width);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside-touchable and focusable let a tap elsewhere, or back, dismiss the popup.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor
                    (this, android.R.color.transparent)));

            int yOffset = 0;
            if(y > heightMargin)
                yOffset = -320;
            popupWindow.showAsDropDown(v, 0, yOffset);   // x, y
        }
    }

    private void onDeleteMenuClick(MediaLocation bean, View view) {
        popupWindow.dismiss();
        showDeleteDialog(bean);
    }

    private void onShareMenuClick(MediaLocation bean, View view) {
        popupWindow.dismiss();
        // Shares a one-element list holding the content URI built from the item's file path.
        AppUtils.shareFiles(this, new ArrayList<>(Collections
                .singletonList(AppUtils.getFileUri(this, bean.file.getAbsolutePath()))));
    }

    @Override
    public void onImagesLoaded(List<MediaLocation> beans) {
        ((StudioFragmentBinding) binding).setVariable(1, beans.isEmpty());
        ((StudioFragmentBinding) binding).setVariable(2, false);

        // The loaded list is copied into a new ArrayList, which also keeps the cast to ArrayList
        // passed to the adapter valid. Before this, binding variable 1 gets whether the result is
        // empty and variable 2 is cleared.
        items = new ArrayList<>(beans);
        adapter.setItems((ArrayList<MediaLocation>) items);
    }

    @Override
    public void onSubscribed(io.reactivex.rxjava3.disposables.Disposable d) {
        subscriptions.add(d);
    }

    @Override
    public void onLoadError() {
        ((StudioFragmentBinding) binding).setVariable(1, true);
    }

    private void finishWithAd() {
        // Calls super.onBackPressed directly, so the ad callback does not re-enter this class's
        // override and show the ad again.
        StudioActivity.super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        InterstitialAdManager.INSTANCE.showOnBack(this, "it_studio", "after",
                this::finishWithAd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finish, so it acts only once.
        if(finishOnResume) {
            finishOnResume = false;
            // Close this activity
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before super.onDestroy, ending pending loader work for this
        // activity.
        if (subscriptions != null)
            subscriptions.dispose();
        super.onDestroy();
    }

    private static void onInterstitialReady() {}
}
