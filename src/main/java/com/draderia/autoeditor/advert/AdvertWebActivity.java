/*
 * Shows a promotional web page given by the url extra and turns taps on special links into native
 * actions. Store links open the store app; the custom app links open the camera or album, upload
 * logs, or just close the page; social profile links open the matching app when it is installed;
 * intent links start a browsable activity; pages on other hosts go to the external browser. The
 * activity also registers itself as a JavaScript bridge, so the page can call initData. Back
 * presses walk the web history before leaving, and the web view is paused and resumed with the
 * activity.
 */
package com.draderia.autoeditor.advert;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.R;
import com.elrovan.core.app.MainActivity;

import java.net.URISyntaxException;

public class AdvertWebActivity extends BaseActivity implements View.OnClickListener {

    private AdvertWebView webView;
    /**
     * Error overlay, made visible when the web view reports a load error.
     */
    private View errorView;

    @Override
    protected void initWidgets() {
        bindViews();
    }

    protected void bindViews() {
        findViewById(R.id.btn_go_home).setOnClickListener(this);
        errorView = findViewById(R.id.rl_load_error);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_advert_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    /**
     * Reads the url, from and title extras, installs the link-routing client and loads the page.
     * The client is set before the empty-url check, so with no url the activity keeps an empty web
     * view and loads nothing.
     */
    @JavascriptInterface
    public void initData() {
        // A page calls in on the bridge's thread; the views and the web view are used on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::initData);
            return;
        }
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        intent.getIntExtra("id", 0);
        String from = intent.getStringExtra("from");
        webView = findViewById(R.id.advert_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                int messageRes = R.string.open_app_store_failed;
                // Store links go straight to a viewer activity; if starting it fails, a
                // store-failure toast is shown instead.
                if (url.startsWith("market://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ignored) {
                        ToastUtils.showRes(AdvertWebActivity.this, messageRes);
                    }
                    return true;
                }

                if (url.startsWith("http://play.google.com/store/apps/") ||
                        url.startsWith("https://play.google.com/store/apps/")) {
                    url = url.trim().replace("http://play.google.com/store/apps/", "market://")
                            .replace("https://play.google.com/store/apps/", "market://");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ignored) {
                        ToastUtils.showRes(AdvertWebActivity.this, messageRes);
                    }
                    return true;
                }
                // Custom app links are matched exactly; each one hands off to a native screen or
                // action and then finishes this activity.
                if (url.equals("photo-ai://zipai")) {
                    Navigator.openCamera(AdvertWebActivity.this);
                    finish();
                    return true;
                } else if (url.equals("photo-ai://meiyan")) {
                    Navigator.openAlbum(AdvertWebActivity.this);
                    finish();
                    return true;
                } else if (url.equals("photo-ai://video") || url.equals("photo-ai://magic")) {
                    finish();
                    return true;
                } else if (url.equals("photo-ai://feedback")) {
                    AppTools.uploadLogs(AdvertWebActivity.this);
                    finish();
                    return true;
                } else if (url.startsWith("http://www.instagram.com/") || url.startsWith("https://www.instagram.com/")) {
                    openInstagram(url);
                    return true;
                } else if (url.startsWith("http://twitter.com/") || url.startsWith("https://twitter.com/")) {
                    openTwitter(url);
                    return true;
                } else if (url.startsWith("http://www.facebook.com/") || url.startsWith("https://www.facebook.com/")) {
                    openFacebook(url);
                    return true;
                } else if (url.contains("mzxj://")) {
                    clearState();
                    return true;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Forcing the browsable category and clearing the component and selector
                        // limits the parsed Intent to activities that accept browsable links for
                        // its data, rather than to a component the link names.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        // A missing handler shows the not-installed toast only when the link
                        // mentions instagram; other missing handlers are ignored, and unparsable
                        // links are only logged.
                        if (url.contains("Instagram") || url.contains("instagram")) {
                            showToast(getString(R.string.instagram));
                        }
                    }
                    return true;
                }
                // Only the opened page's own site stays in here, where the bridge is; other sites go to the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                    com.draderia.autoeditor.common.asset.Navigator.openUrlInBrowser(AdvertWebActivity.this, url);
                    return true;
                }
                // Same-host pages load inside this view, where the bridge registered on it is
                // still present.
                view.loadUrl(url);
                return true;
            }
        });
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the home_ad4 source shows the follow button, which opens the default page through
        // openFacebook.
        if (!TextUtils.isEmpty(from) && from.equals("home_ad4")) {
            findViewById(R.id.tv_follow_us_on_facebook).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_follow_us_on_facebook).setOnClickListener(this);
        }
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = findViewById(R.id.advert_title);
            titleTextView.setText(title);
        }
        webView.loadUrl(url);
        // Exposes this activity to page script under the name js_share_to_facebook; only methods
        // marked JavascriptInterface, such as initData, can be called from script.
        webView.addJavascriptInterface(this, "js_share_to_facebook");
        // Software rendering is applied only on API level 23.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_go_home) {
            // When the activity was opened with a data uri, home is started first with clear-top
            // and single-top, so an existing home instance is brought forward instead of a new one
            // being stacked; otherwise the activity only finishes.
            if (!TextUtils.isEmpty(getIntent().getDataString())) {
                Intent startHome = new Intent(this, MainActivity.class);
                startHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startHome);
            }
            finish();
        } else if (id == R.id.tv_follow_us_on_facebook) {
            // An empty url makes openFacebook use its default page id.
            openFacebook("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void clearState() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history while there is any; at the start of the history the
        // key falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity and resumed after it.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void openTwitter(String url) {
        if (AppTools.isPackageInstalled(getApplicationContext(), "com.twitter.android")) {
            String appUrl = "";
            String name;
            if (url.startsWith("http://twitter.com/")) {
                name = url.replace("http://twitter.com/", "");
                appUrl = "twitter://user?screen_name=" + name;
            } else if (url.startsWith("https://twitter.com/")) {
                name = url.replace("https://twitter.com/", "");
                appUrl = "twitter://user?screen_name=" + name;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            intent.setPackage("com.twitter.android");
            try {
                startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }
        com.draderia.autoeditor.common.asset.Navigator.openUrlInBrowser(this, url);
    }

    /**
     * Follows the same pattern as openTwitter, except that the path is appended to
     * instagram.com/_u/ and sent to the installed package; a missing app or a failed start falls
     * back to the browser.
     */
    private void openInstagram(String url) {
        if (AppTools.isPackageInstalled(getApplicationContext(), "com.instagram.android")) {
            String appUrl = "";
            String name;
            if (url.startsWith("http://www.instagram.com/")) {
                name = url.replace("http://www.instagram.com/", "");
                appUrl = "https://instagram.com/_u/" + name;
            } else if (url.startsWith("https://www.instagram.com/")) {
                name = url.replace("https://www.instagram.com/", "");
                appUrl = "https://instagram.com/_u/" + name;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            intent.setPackage("com.instagram.android");
            try {
                startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }
        com.draderia.autoeditor.common.asset.Navigator.openUrlInBrowser(this, url);
    }

    /**
     * Without the app, only the not-installed toast appears and there is no browser fallback. The
     * link comes from a string resource formatted with a page id, and a url containing
     * SamplePageRegional picks the second id.
     */
    private void openFacebook(String url) {
        int messageRes = R.string.facebook;
        boolean hasFacebook = AppTools.isPackageInstalled(getApplicationContext(), "com.facebook.katana");
        if (!hasFacebook) {
            showToast(getString(messageRes));
            return;
        }
        Uri uri = Uri.parse(getString(R.string.facebook_app_attention_url, "1000000000000001"));
        if (!TextUtils.isEmpty(url) && url.contains("SamplePageRegional")) {
            uri = Uri.parse(getString(R.string.facebook_app_attention_url, "1000000000000002"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.facebook.katana");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(getString(messageRes));
        }
    }

    private void showToast(String title) {
        // The app_not_installed resource is a format string that receives the app name.
        ToastUtils.showToast(this, String.format(getString(R.string.app_not_installed), title));
    }
}
