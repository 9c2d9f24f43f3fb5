/*
 * Builds the home screen. It fills two filter rows and a makeup looks row from their managers, and
 * wires buttons and a banner to the camera, editor, studio, settings and gallery-based tools. It
 * also runs start-up prompts: storage permission, update, paywall, sale and unsaved-edit dialogs.
 * Most navigation is indirect: a click shows an interstitial through InterstitialAdManager, and
 * the target screen opens in the ad's callback. Filter and look choices reach GalleryActivity
 * through static fields on EditorFunction. EventBus handlers, registered in onCreate and
 * unregistered in onDestroy, reload the rows when filter or makeup data changes, and permission
 * handling loops between a dialog and the system settings page, with onResume re-checking on
 * return.
 */
package com.elrovan.core.app;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.viewbinding.ViewBinding;

import com.callerix.editor.binding.HomeBinding;
import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.AppInitializer;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.analytics.AnalyticsManager;
import com.draderia.autoeditor.appad.interstitial.InterstitialAdManager;
import com.draderia.autoeditor.appad.nativead.NativeAdManager;
import com.draderia.autoeditor.appad.nativeads.ExitAdDialog;
import com.draderia.autoeditor.appad.nativeads.PangleNativeAdHolder;
import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.view.EditorFunction;
import com.draderia.autoeditor.edit.view.c.RefreshMakeupEvent;
import com.draderia.autoeditor.edit.presenter.stack.EditImgStack;
import com.draderia.autoeditor.edit.view.fragment.ContinueEditDialog;
import com.draderia.autoeditor.penadjust.EditSaveController;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.store.FilterHomeSelectEvent;
import com.draderia.autoeditor.filter.store.FilterStoreDialog;
import com.draderia.autoeditor.gallery.GalleryActivity;
import com.draderia.autoeditor.inappmessage.FaceCenter;
import com.draderia.autoeditor.pixpay.PaywallManager;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.library.common.util.PermissionUtils;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.dialog.RateDialog;
import com.elrovan.core.app.dialog.UpdateDialog;
import com.elrovan.core.app.payui.PayUiHelper;
import com.elrovan.core.app.payui.control.FlashSaleManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class MainActivity extends BaseBindingActivity implements PositionClickListener {
    /**
     * Both permissions are requested together, but only the first entry, read storage, is checked
     * before requesting, after the request result and when returning from settings.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set when the user is sent to the app's system settings page; onResume consumes it once to
     * re-check the permission.
     */
    private boolean pendingSettings = false;
    /**
     * Code of a screen to open on the next onResume (1 camera, 2 editor, 3 filter gallery, 4
     * studio, 5 selected banner tool); 0 means nothing, and handlePendingAction resets it to 0
     * after each run.
     */
    private int pendingFunction = 0;
    /**
     * Banner slot chosen by the user, kept across the interstitial so openSelectedFunction can
     * read it in the ad callback; reset to 0 after use.
     */
    private int functionIndex = 0;
    /**
     * Created in onCreate and used by onBackPressed and onDestroy, which both check it for null.
     */
    private ExitAdDialog adHelper;

    private boolean loaded = false;

    @Override
    protected ViewBinding createBinding() {
        return inflateBinding();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration below pairs with the unregister in onDestroy; setupListeners
        // then runs before any row loads and itself starts the permission request, update check
        // and premium chain.
        super.onCreate(savedInstanceState);

        // Set up event bus
        EventBus.getDefault().register(this);

        // initializers
        setupListeners();
        // loadFilters and loadVipFilters each hide their row when the manager returns null or an
        // empty list, so either row can start hidden.
        loadFilters();

        refreshLooks();
        loadVipFilters();



        // The exit ad dialog is prepared now so onBackPressed can try it first; onDestroy
        // dismisses it.
        adHelper = new ExitAdDialog();
        adHelper.showExitDialog(this);
        ((HomeBinding) binding).looks.setViewLooksClickListener(looks -> {
            openMakeup(looks);
        });

        ((HomeBinding) binding).filtersOne.setViewFilterClickListener(new ViewFilters.FilterSelectListener() {
            @Override
            public void onFilterSelected(FilterGroupBean group) {
                // The first sub-node's filter id goes into the static EditorFunction.filterId
                // before the gallery starts, so the group is expected to hold at least one
                // sub-node.
                EditorFunction.filterId = group.subNodes.get(0).getFilterId();
                GalleryActivity.start(MainActivity.this, EditorFunction.Function.Filter);
                AnalyticsManager.getInstance().logEvent("H_FILTER");
            }

            @Override
            public void onMoreRequested() {
                // Each row opens the filter store with its own argument: 2 for this free row and 1
                // for the VIP row below.
                FilterStoreDialog.showHome(getSupportFragmentManager(), 2);
            }
        });

        ((HomeBinding) binding).filtersTwo.setViewFilterClickListener(new ViewFilters.FilterSelectListener() {
            @Override
            public void onFilterSelected(FilterGroupBean group) {
                EditorFunction.filterId = group.subNodes.get(0).getFilterId();
                GalleryActivity.start(MainActivity.this, EditorFunction.Function.Filter);
                // Same flow as the free row, logged under a separate event so VIP picks can be
                // told apart.
                AnalyticsManager.getInstance().logEvent("H_FILTER_VIP");
            }

            @Override
            public void onMoreRequested() {
                FilterStoreDialog.showHome(getSupportFragmentManager(), 1);
            }
        });



        // The sale popup and the flash sale dialog are both attempted; each helper decides for
        // itself whether to show.
        PayUiHelper.showSalePopup(this);
        FlashSaleManager.showSaleDialogIfActive(this);

        // An edit left unsaved (its stack kept in .editSave/) is offered to continue.
        EditImgStack unsavedEdit = EditSaveController.getInstance().loadEditStack();
        // A null stack means nothing was saved to resume, so no dialog appears.
        if (unsavedEdit != null) {
            ContinueEditDialog.newInstance(getSupportFragmentManager(), unsavedEdit);
        }

        PangleNativeAdHolder.getInstance().getNativeAd("YOUR_PANGLE_NATIVE_SLOT_ID_1").loadAd();


        try {
            Application app = getApplication();
            // The app-open ad is shown only when the Application is an AIApplication; any
            // exception here is printed and ignored so home-screen startup continues.
            if (app instanceof AIApplication) {
                ((AIApplication) app).showAppOpenAd(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMakeup(MakeupBean looks) {
        // The look travels to the editor through the static EditorFunction.lookCache, which is set
        // before the gallery starts.
        EditorFunction.lookCache = looks;
        GalleryActivity.start(MainActivity.this, EditorFunction.Function.MakeUp);
        AnalyticsManager.getInstance().logEvent("H_MAKEUP");
    }

    /**
     * Called at startup and on each RefreshMakeupEvent, replacing the row's looks with the
     * manager's current list.
     */
    private void refreshLooks() {
        ((HomeBinding) binding).looks.setLooks(MakeUpManager.getInstance().getMakeupList());
    }


    private void loadFilters() {
        List<FilterGroupBean> filters = FilterManager.getVisibleGroups();

        if(filters == null || filters.isEmpty()) {
            ((HomeBinding) binding).filtersOne.setVisibility(View.GONE);
            Logger.logInfo("Free is empty");
        }
        else {
            ((HomeBinding) binding).filtersOne.setVisibility(View.VISIBLE);
            ((HomeBinding) binding).filtersOne.setFilterGroups(filters, false);
        }
    }

    private void loadVipFilters() {
        // VIP groups are fetched by type 1. The flag reset on the callback FilterManager, a
        // different class from the imported one, runs only when this list is non-empty.
        ArrayList<FilterGroupBean> sonicFilter = FilterManager.getGroupsByType(1);
        if(sonicFilter == null || sonicFilter.isEmpty()) {
            ((HomeBinding) binding).filtersTwo.setVisibility(View.GONE);
            Logger.logInfo("VIP is empty");
        }
        else {
            ((HomeBinding) binding).filtersTwo.setVisibility(View.VISIBLE);
            ((HomeBinding) binding).filtersTwo.setFilterGroups(sonicFilter, true);
            com.draderia.autoeditor.callback.FilterManager.instance.resetFlags();
        }
    }



    /**
     * Opens the gallery for the filter picked on the home screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterHomeSelectEvent event) {
        // Runs on the main thread; stores the event's filter id the same way the row listeners do,
        // then opens the gallery without logging an analytics event.
        EditorFunction.filterId = event.getFilterId();
        GalleryActivity.start(MainActivity.this, EditorFunction.Function.Filter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder flag) {
        // A FlagHolder post reloads both filter rows, so their visibility follows the managers'
        // latest lists.
        Logger.logInfo("receiver new dataa");
        loadFilters();
        loadVipFilters();
    }

    /**
     * Setup view binding
     */
    protected HomeBinding inflateBinding() {
        return HomeBinding.inflate(getLayoutInflater());
    }

    /**
     * Open Camera
     */
    private void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
        AnalyticsManager.getInstance().logEvent("H_CAMERA");
    }

    /**
     * Open Editor (photo picker)
     */
    private void openEditor() {
        // The interstitial for the next step is preloaded before the gallery opens, under a
        // placement different from the one onEditClick shows.
        InterstitialAdManager.INSTANCE.preload(this, "it_edit_photo_load");
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
        AnalyticsManager.getInstance().logEvent("H_EIDTOR");
    }

    private void openStudio() {
        Intent intent = new Intent(this, StudioActivity.class);
        startActivity(intent);
        AnalyticsManager.getInstance().logEvent("H_STUDIO");
    }

    private void openFilterGallery() {
        GalleryActivity.start(this, EditorFunction.Function.Filter);
        AnalyticsManager.getInstance().logEvent("H_FILTER");
    }

    /**
     * Setup binding listeners (action handlers)
     */
    private void setupListeners() {

        // Banner
        ((HomeBinding) binding).bannerHome.setCallback(this);

        ((HomeBinding) binding).icon1.setOnClickListener(this::onTutorialClick);
        ((HomeBinding) binding).subtitleText.setOnClickListener(this::onEditClick);
        ((HomeBinding) binding).footerText.setOnClickListener(this::onStudioClick);
        ((HomeBinding) binding).titleText.setOnClickListener(this::onCameraClick);
        ((HomeBinding) binding).icon4.setOnClickListener(this::onSettingsClick);
        ((HomeBinding) binding).icon3.setOnClickListener(this::onFaceClick);

        // show native ad in the header
        NativeAdManager.INSTANCE.showAd(((HomeBinding) binding).headerLayout, "nt_home");

        // Besides the click wiring, setupListeners starts the storage permission request, the
        // update dialog check and the premium chain, then calls AppInitializer.initSdks, all from
        // onCreate before the filter rows load.
        requestStoragePermission();

        initSdks();

        checkPremium();

        AppInitializer.initSdks();
    }

    private void onTutorialClick(View v) {
        Intent intent = new Intent(this, TutorialActivity.class);
        startActivity(intent);
    }

    private void onEditClick(View v) {
        // Edit, studio and camera clicks show an interstitial and open their screen only in its
        // callback; edit passes "before" while studio and camera pass "after" to the ad manager.
        InterstitialAdManager.INSTANCE.show(this, "it_edit_photo", "before",
                () -> MainActivity.this.openEditor());
    }

    private void onStudioClick(View v) {
        InterstitialAdManager.INSTANCE.show(this, "it_studio", "after",
                () -> MainActivity.this.openStudio());
    }

    private void onCameraClick(View v) {
        InterstitialAdManager.INSTANCE.show(this, "it_camera", "after",
                () -> MainActivity.this.openCamera());
    }

    private void onSettingsClick(View v) {
        Intent intent = new Intent(this, AppSettingActivity.class);
        startActivity(intent);
    }

    private void onFaceClick(View v) {
        FaceCenter.open(this);
    }

    /**
     * Only asks UpdateDialog whether to show itself; the SDK start-up call is
     * AppInitializer.initSdks in setupListeners.
     */
    private void initSdks() {
        UpdateDialog.showIfNeeded(this);
    }

    private void checkPremium() {
        // Premium users see no prompt. Otherwise the pending paywall, the offer and the premium
        // screen are tried in that order, and the first helper that returns true ends the chain,
        // so at most one of them appears per call.
        if (CoreConfig.getInstance().isPremium()) {
            noop();
            return;
        }

        if(PaywallManager.getInstance().showPaywallIfPending(this))
            return;

        if(AppPremiumActivity.showOfferIfNeeded(this))
            return;

        if(AppPremiumActivity.showPremiumIfNeeded(this))
            return;

        noop();
    }

    private void showPermissionDialog() {
        try {
            // Back presses and outside touches cannot cancel the dialog, so its button, which
            // leads to the settings page, is the only way out.
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ge);
            dialog.setCancelable(false);

            dialog.findViewById(R.id.ao6).setOnClickListener(v -> openAppSettings(dialog, v));
            dialog.create();

            Window window = dialog.getWindow();

            if (window != null) {
                // The dialog is shown before its window is styled. The second setLayout replaces
                // the first, leaving full width and content height, centred vertically. Exceptions
                // while building the dialog are printed and swallowed.
                dialog.show();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER_VERTICAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAppSettings(Dialog dialog, View view) {
        // Opens the system app-details page for this package in a new task kept out of history and
        // recents, then sets pendingSettings so onResume re-checks on return.
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.setData(Uri.parse("package:" + getPackageName()));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(localIntent);
        this.pendingSettings = true;
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The flag is cleared before the check, so one trip to settings gives one re-check. If
            // read storage is still denied, the dialog reappears, and the cycle repeats until the
            // user grants it.
            if (pendingSettings) {
                pendingSettings = false;
                // Ask again if the permission is still missing after returning from settings
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                }
            }

            // Pending actions run on every resume. The top icon is then set from the current
            // premium state, so it updates after a purchase screen closes. Any exception in this
            // block is only printed.
            handlePendingAction();
            ((HomeBinding) binding).icon2.setImageResource(CoreConfig.getInstance().isPremium() ?
                    R.drawable.a92 : R.drawable.a91);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handlePendingAction() {
        // Each code opens its screen once; unknown codes fall through and are cleared just like 0.
        switch (pendingFunction) {
            case 0:
                break;
            case 1:
                openCamera();
                break;
            case 2:
                openEditor();
                break;
            case 3:
                openFilterGallery();
                break;
            case 4:
                openStudio();
                break;
            case 5:
                openSelectedFunction();
                break;
        }
        pendingFunction = 0;
    }

    private void requestStoragePermission() {
        // Runs only on API 23 and later, where runtime permissions exist, and only when read
        // storage is missing; 1221 is the request code matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtils.checkPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS, 1221);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1221) {
            // Explain and offer the settings screen if the permission was denied
            if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onPositionClick(int position) {
        // Banner callback: the position is saved before the ad so the callback can still read it
        // after the ad closes.
        functionIndex = position;

        InterstitialAdManager.INSTANCE.show(this, "it_function_home", "before",
                this::runPendingFunction);
    }

    private void runPendingFunction() {
        openSelectedFunction();
    }

    private void openSelectedFunction() {
        // Positions 1 to 7 each open the gallery in one editing mode and log an event; 0 or any
        // other value opens nothing. For example, position 4 starts the body tuner flow. The index
        // is reset, so a later call without a new click does nothing.
        switch (functionIndex) {
            case 0:
                break;
            case 1:
                GalleryActivity.start(this, EditorFunction.Function.BackgroundRemove);
                AnalyticsManager.getInstance().logEvent("H_MAGIC_CUT");
                break;
            case 2:
                GalleryActivity.start(this, EditorFunction.Function.Eraser);
                AnalyticsManager.getInstance().logEvent("H_ERASER_OJBECT");
                break;
            case 3:
                GalleryActivity.start(this, EditorFunction.Function.MakeUp);
                AnalyticsManager.getInstance().logEvent("H_MAKEUP");
                break;
            case 4:
                GalleryActivity.start(this, EditorFunction.Function.BodyTunner);
                AnalyticsManager.getInstance().logEvent("H_BODY_TUNER");
                break;
            case 5:
                GalleryActivity.start(this, EditorFunction.Function.Bokeh);
                AnalyticsManager.getInstance().logEvent("H_BOKEH");
                break;
            case 6:
                GalleryActivity.start(this, EditorFunction.Function.Acne);
                AnalyticsManager.getInstance().logEvent("H_SPOTHS_ACNE");
                break;
            case 7:
                GalleryActivity.start(this, EditorFunction.Function.Lengthen);
                AnalyticsManager.getInstance().logEvent("H_LENGTHEN");
                break;
        }
        functionIndex = 0;
    }

    @Override
    protected void onDestroy() {
        // The home native ad is destroyed by its placement name, and the EventBus registration
        // from onCreate is undone, so no event reaches a destroyed activity.
        super.onDestroy();

        // release the native ad
        NativeAdManager.INSTANCE.destroyAd("nt_home");
        if(adHelper != null)
            adHelper.dismissExitDialog();

        // unregister from event bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first tries the exit ad, then the rate dialog; the activity finishes only when
        // neither is shown.
        if(adHelper != null && adHelper.tryShowExitAd()) {
            return;
        }

        if(RateDialog.tryShow(this, true))
            return;

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshMakeupEvent bean) {
        refreshLooks();
    }

    private void noop() { }
}
