/*
 * Help screen that loads a help page into an embedded web view and offers a button for sending
 * feedback. initWidgets finds the views and wires the button. initData installs a WebViewClient
 * whose callbacks show the mail button when a page has finished loading, and show the error layout
 * when a load error is reported. The back key first walks back through the web view's history.
 * Pause and resume are passed on to the web view.
 */
package com.draderia.autoeditor.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draderia.autoeditor.advert.AdvertWebView;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

public class HelpUsActivity extends BaseActivity {
    private AdvertWebView webView;
    private RelativeLayout errorLayout;
    private Button toMailButton;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_help;
    }

    /**
     * Starts this screen from any Context using a plain explicit intent with no extras.
     */
    public static void start(Context context) {
        Logger.logWarning("HelpUsActivity", "to HelpUsActivity ...");
        Intent intent = new Intent(context, HelpUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The language code is passed to String.format as its argument, and the result is the URL
        // loaded at the end of this method.
        final String helpUrl = String.format("", LocaleUtils.getLanguage());
        // Uses webView, errorLayout and toMailButton, which are only assigned in initWidgets, so
        // these views must already be found before this runs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.logWarning("HelpUsActivity", "onPageFinished..." + url);
                // The feedback button stays hidden until some page finishes loading, and it is
                // shown even if an error was reported.
                toMailButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.logWarning("HelpUsActivity", "onPageStarted..." + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.logInfo("HelpUsActivity", "onReceivedError..." + helpUrl);
                // The error layout is shown for load errors, while HTTP error statuses below are
                // only logged and leave the page as it is.
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only the status code is logged, for example 404, and no views change.
                Logger.logInfo("HelpUsActivity", "onReceivedHttpError..." + errorResponse.getStatusCode());
            }
        });
        webView.loadUrl(helpUrl);
        Logger.logWarning("HelpUsActivity", "load url : " + helpUrl);
    }

    @Override
    protected void initWidgets() {
        webView = findViewById(IdRes.help_us_web);
        errorLayout = findViewById(IdRes.rl_load_error);
        toMailButton = findViewById(IdRes.to_mail_btn);

        toMailButton.setOnClickListener(view -> {
            Logger.logWarning("HelpUsActivity", "fo to feed back...");
            // Logs are uploaded before the validation call runs.
            AppTools.uploadLogs(this);
            StringValidator.validate("settings_email");
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is used up by in-page navigation while history exists, and only then falls
        // through to the activity's normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();  //后退
            return true;  //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity and resumed after it, so it runs only while
        // the activity is active.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
