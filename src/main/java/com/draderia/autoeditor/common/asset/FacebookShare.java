/*
 * Shares a link with a quote through the Facebook SDK's ShareDialog. Callers chain setPlatform,
 * setShareUrl and setQuote, then call share. The hosting activity must pass its results into the
 * static onActivityResult, which forwards them to the callback manager only while the platform is
 * FACEBOOK. The callback manager and the platform are static, so the last instance to create a
 * dialog or set a platform decides where results go.
 */
package com.draderia.autoeditor.common.asset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.StringRes;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import com.draderia.library.common.network.NetworkUtils;

public class FacebookShare {

  private String shareUrl;
  private String quote;
  private Activity activity;
  private static CallbackManager callbackManager;
  private ShareDialog shareDialog;
  private static SharePlatform platform;

  public FacebookShare(Activity activity) {
    this.activity = activity;
  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (platform != SharePlatform.FACEBOOK) return;
    if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Social platform to share to.
   */
  public enum SharePlatform {
    FACEBOOK
  }

  public FacebookShare setPlatform(SharePlatform sharePlatform) {
    platform = sharePlatform;
    return this;
  }
  public FacebookShare setQuote(String quote) {
    this.quote = quote;
    return this;
  }

  /**
   * When offline, this shows a toast and stops. The dialog and its callback manager are created on
   * this instance's first share. shareUrl must be set first, because it is parsed into the content
   * URL. Nothing is shown when the SDK reports that link content cannot be displayed.
   */
  public void share(ShareCallback callback) {
    if (!NetworkUtils.isNetworkAvailable((Context) activity)) {
      ToastUtils.showToastRes(activity, StringRes.network_unavailable);
      return;
    }
    if (shareDialog == null) {
      shareDialog = new ShareDialog(activity);
      callbackManager = CallbackManager.Factory.create();
      shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
      });
    }
    if (ShareDialog.canShow(ShareLinkContent.class)) {
      ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl))
          .setQuote(quote)
          .build();
      shareDialog.show(linkContent);
    }
  }

  public interface ShareCallback {
  }

  public FacebookShare setShareUrl(String shareUrl) {
    this.shareUrl = shareUrl;
    return this;
  }
}
