/*
 * Unlocks a feature after the user shares the app's link. Its unlock, setCallback and
 * onActivityResult do nothing. Instead, the dialog passes the id of the tapped share icon to
 * onShareClicked, which checks the network, sends a fixed text and URL to the matching ShareUtils
 * helper, and logs the platform that was chosen. A successful share leads to unlockAfterDelay,
 * which tells the view of success one second later on the main thread. An exception thrown while
 * starting the Instagram share also leads to it. A reported share failure only shows a toast
 * naming the platform.
 */
package com.draderia.autoeditor.unlock.presenter;

import android.app.Activity;
import android.content.Intent;

import app.share.ShareUtils;
import com.draderia.autoeditor.R;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.unlock.view.UnlockView;
import com.draderia.library.analytics.AnalyticsUtils;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.StringRes;

import com.draderia.library.common.network.NetworkUtils;

/**
 * This is a share presenter.
 */
public class ShareUnlockPresenter implements UnlockContract.Presenter {

  private UnlockView view;
  private Activity activity;

  @Override
  public void unlock() {
    // empty
  }

  @Override
  public void setCallback(UnlockContract.Callback listener) {
    // empty
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // empty
  }

  /**
   * Returns early with no activity or no network, so nothing is shared or logged in either case.
   */
  public void onShareClicked(int id) {
    if (activity == null) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(activity)) {
      ToastUtils.showToastRes(activity, StringRes.network_unavailable);
      return;
    }

    // Holds the platform name for the analytics event; each handled case overwrites it.
    String eventResultText = "";
    String url = activity.getString(StringRes.unlock_share_url_en);
    final int defaultRes = StringRes.unlock_share_text;
    switch (id) {
      case R.id.purchase_share_facebook:
        ShareUtils.shareToFacebook(activity, activity.getString(defaultRes),
            url, new ShareUtils.ShareCallback() {
              @Override
              public void onSuccess() {
                unlockAfterDelay();
              }

              @Override
              public void onFailure(String reason) {
                // Puts the platform's display name into the share-failed format; no unlock follows
                // a reported failure.
                ToastUtils.showToast(activity, String.format(
                    activity.getResources().getString(StringRes.share_failed_format),
                    activity.getResources().getString(StringRes.facebook)));
              }
            });
        eventResultText = "facebook";
        break;
      case R.id.purchase_share_twitter:
        ShareUtils.shareToTwitter(activity, activity.getString(defaultRes),
            url, new ShareUtils.ShareCallback() {
              @Override
              public void onSuccess() {
                unlockAfterDelay();
              }

              @Override
              public void onFailure(String reason) {
                ToastUtils.showToast(activity, String.format(
                    activity.getResources().getString(StringRes.share_failed_format),
                    activity.getResources().getString(StringRes.twitter)));
              }
            });
        eventResultText = "twitter";
        break;
      case R.id.purchase_share_instagram:
        // Only this share call is wrapped in a try block. If it throws, the unlock still goes
        // ahead after the delay, and the failure toast is shown as well.
        try {
          ShareUtils.shareToInstagram(activity, activity.getString(defaultRes),
              url, new ShareUtils.ShareCallback() {
                @Override
                public void onSuccess() {
                  unlockAfterDelay();
                }

                @Override
                public void onFailure(String reason) {
                  ToastUtils.showToast(activity, String.format(
                      activity.getResources().getString(StringRes.share_failed_format),
                      activity.getResources().getString(StringRes.instagram)));
                }
              });
        } catch (Exception ex) {
          ex.printStackTrace();
          unlockAfterDelay();
          ToastUtils.showToast(activity, String.format(
              activity.getResources().getString(StringRes.share_failed_format),
              activity.getResources().getString(StringRes.instagram)));
        }
        eventResultText = "instagram";
        break;
      case R.id.purchase_share_whatsapp:
        ShareUtils.shareToWhatsApp(activity, activity.getString(defaultRes),
            url, new ShareUtils.ShareCallback() {
              @Override
              public void onSuccess() {
                unlockAfterDelay();
              }

              @Override
              public void onFailure(String reason) {
                ToastUtils.showToast(activity, String.format(
                    activity.getResources().getString(StringRes.share_failed_format),
                    activity.getResources().getString(StringRes.whatsapp)));
              }
            });
        eventResultText = "whatsapp";
        break;
      // Unknown ids return before logging, so the analytics event fires only for the four share
      // icons.
      default:
        return;
    }

    // Logged as soon as a share is started, not when it succeeds, so the event counts attempts.
    AnalyticsUtils.logEvent("Share_to_unlock_share", "platform", eventResultText);
  }

  /**
   * Waits 1000 ms before reporting success, and reads view only when the runnable runs; a null
   * view at that moment means nothing is reported.
   */
  private void unlockAfterDelay() {
    // report the unlock after a 1s delay
    SingleThreadUtil.runOnMainThreadDelayed(new Runnable() {
      @Override
      public void run() {
        if (view != null) {
          view.onUnlockSuccess();
        }
      }
    }, 1000L);
  }

}
