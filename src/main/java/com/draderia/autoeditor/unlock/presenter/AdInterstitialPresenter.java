/*
 * Unlocks a feature by showing an interstitial ad. setCallback has to run first, because it stores
 * the callback and creates the ad loader that unlock and isAdReady use. unlock checks the network
 * and then tries to show the ad. If the ad shows, it marks isShowAd and tells the view; if it
 * fails, it sets loadState to -1, so the next unlock call grants the unlock through the callback
 * directly. When EventBus delivers the ad-dismiss event on the main thread, the presenter either
 * grants through the callback or reports success to the view.
 */
package com.draderia.autoeditor.unlock.presenter;

import android.app.Activity;
import android.content.Intent;

import com.draderia.autoeditor.advert2.AdInterstitialDismissEvent;
import com.draderia.autoeditor.advert2.UnlockInterstitialLoader;
import com.draderia.autoeditor.advert2.AdTag;
import com.draderia.autoeditor.unlock.view.UnlockView;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.StringRes;

import com.draderia.library.common.network.NetworkUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is a interstitial presenter.
 */
public class AdInterstitialPresenter implements UnlockContract.Presenter {

  private final static String TAG = "AdInterstitialPresentImpl";
  private UnlockView view;
  private UnlockInterstitialLoader adLoader;
  private UnlockContract.Callback callback;
  private Activity activity;
  private boolean isShowAd;

  // set to -1 once showing the ad has failed
  private int loadState;

  @Override
  public void unlock() {
    Logger.logDebug(TAG, "doUnlock...");
    if (!NetworkUtils.isNetworkAvailable(activity)) {
      ToastUtils.showToastRes(activity, StringRes.network_unavailable);
      return;
    }

    // ad is neither loading nor ready yet
    if (loadState != 1 && !isAdReady()) {
      Logger.logDebug(TAG, "onShowProcessUnlock");
      view.showAd();
    }

    // After an earlier failure, the unlock is granted without showing an ad. With no callback set,
    // control falls through and the ad is tried again.
    if (loadState == -1) {
      if (callback != null) {
        callback.onUnlockGranted();
        return;
      }
    }

    boolean show = adLoader.showAd();
    if (show) {
      isShowAd = true;
      // show ad success
      if (view != null) {
        view.onAdReady();
      }
    } else {
      loadState = -1;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void setCallback(UnlockContract.Callback listener) {
    callback = listener;
    adLoader = new UnlockInterstitialLoader(activity);
    adLoader.setListener(new AdTag() {
    });
  }

  public boolean isAdReady() {
    return adLoader.isReady();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AdInterstitialDismissEvent event) {
    Logger.logDebug(TAG, "AdInterstitialDismissEvent isShowAd :" + isShowAd + ", loadState :" + loadState);
    // Dismiss events for ads that this presenter never showed are ignored.
    if (!isShowAd) {
      return;
    }

    if (loadState == -1) {
      if (callback != null) {
        callback.onUnlockGranted();
        return;
      }
    }
    if (view != null) {
      view.onUnlockSuccess();
    }
  }

}
