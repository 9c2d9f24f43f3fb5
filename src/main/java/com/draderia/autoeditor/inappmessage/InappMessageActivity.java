/*
 * Shows the in-app message fragment declared in the layout and drives the controls around it: a
 * banner slot, a delete-all button, a mark-all-read button and back navigation. onCreate finds and
 * shows the fragment, reads the launch intent (which may open one message), then fills the banner
 * slot. When the activity is not opened from a notification, it also registers with FaceCenter's
 * interstitial loader. The fragment reports list changes through onDataChanged, which re-evaluates
 * the buttons. The fromNotification flag decides where back leads.
 */
package com.draderia.autoeditor.inappmessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draderia.autoeditor.appad.AdUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class InappMessageActivity extends ToolbarActivity implements InappMessageFrgament.DataChangedListener {
    private final String tag = "FcmNotificationActivity";
    private InappMessageFrgament messageFragment;
    private FragmentManager fragmentManager;
    /**
     * Set by handleIntent from the "from_noti" extra; onCreate and onBackPressed branch on it.
     */
    private boolean fromNotification = false;
    private boolean finishOnResume = false;

    @Override
    protected int layoutId() {
        return R.layout.d3;
    }

    @Override
    protected String toolbarTitle() {
        return "Insight";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            fragmentManager = getSupportFragmentManager();
            // The fragment comes from the layout, so it is looked up by id rather than created
            // here, and every later call uses this reference.
            messageFragment = (InappMessageFrgament) fragmentManager.findFragmentById(R.id.nr);
            showFragment();
            handleIntent();
            setUpToolbar();
            // Notification launches stop here and never register with the interstitial loader.
            if (fromNotification) {
                return;
            }
            FaceCenter.get(this)
                    .getInterAdLoader()
                    .onActivityAvailable(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setUpToolbar() {
        try {
            RelativeLayout bannerView = findViewById(R.id.bl);
            BannerHost bannerController = FaceCenter.get(this)
                    .getBannerAdView();
            // Without a banner host from FaceCenter, the slot is hidden rather than left empty.
            if (bannerController != null) {
                bannerController.addBanner(bannerView);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateButtons() {
        try {
            // Both buttons are hidden while the fragment shows its empty view or is hidden.
            // Listeners are attached only when they are visible.
            boolean noData = messageFragment.isNoData() || messageFragment.isHidden();
            View deleteButton = findViewById(R.id.gg);
            View readButton = findViewById(R.id.gh);
            deleteButton.setVisibility(noData ? View.GONE : View.VISIBLE);
            readButton.setVisibility(noData ? View.GONE : View.VISIBLE);
            if (noData || messageFragment == null) {
                return;
            }
            // The delete button opens the fragment's confirmation dialog. The read button marks
            // every message as read.
            deleteButton.setOnClickListener(this::onDeleteAllClicked);
            readButton.setOnClickListener(this::onBackClicked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onDeleteAllClicked(View v) {
        try {
            messageFragment.deleteAllMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClicked(View v) {
        try {
            messageFragment.markAllAsRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof InappMessageFrgament) {
            ((InappMessageFrgament) fragment).setDataChangedListener(this);
        }
    }

    private void showFragment() {
        // commitAllowingStateLoss lets the show go through even after the activity state has been
        // saved, instead of throwing.
        fragmentManager.beginTransaction()
                .show(messageFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Reads the "from_noti" flag and the "msc_id" message id, which is 0 when absent. openMessage
     * shows the message, at once while the fragment is visible or once it is no longer hidden.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        fromNotification = intent.getBooleanExtra("from_noti", false);
        if (!fromNotification) {
            return;
        }
        long messageId = intent.getLongExtra("msc_id", 0);
        messageFragment.openMessage(messageId);
        showFragment();
    }

    /**
     * True once FaceCenter has been given a main activity class.
     */
    public boolean canShowMainActivity() {
        return FaceCenter.get(this)
                .getMainActivityClass() != null;
    }

    @Override
    public void onBackPressed() {
        try {
            FaceCenter faceCenter = FaceCenter.get(this);

            // Opened from a notification, back starts the main activity with CLEAR_TOP and
            // finishes this one. Otherwise AdUtils.closeAd is given finish as its callback.
            if (fromNotification) {
                Intent intent = new Intent(this, faceCenter.getMainActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                AdUtils.closeAd(this, this::finish);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finish so it acts only once.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }
    }

    @Override
    public void onDataChanged() {
        // The fragment calls this before it changes its empty-view visibility. Posting for 50 ms
        // lets updateButtons read isNoData after that change.
        new Handler().postDelayed(this::updateButtons, 50);
    }
}
