/*
 * Shows one stored message by id, treating its body as a URL loaded in a WebView. A successful
 * lookup marks the message read, configures the WebView, loads the body and listens for
 * connectivity changes so the page reloads when a network returns. An empty body or a failed
 * lookup shows the error view instead. Opening from a notification, flagged by the from_noti
 * extra, changes the back navigation and sends extra analytics events. The detail view held by
 * FaceCenter is moved into this screen's holder when it is created.
 */
package com.draderia.autoeditor.inappmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.draderia.autoeditor.inappmessage.database.FcmNotificationViewModel;
import com.draderia.autoeditor.inappmessage.database.Injection;
import com.draderia.autoeditor.inappmessage.database.Message;

import snapix.photoeditor.photoretouch.editingapps.R;

public class InappAppMessageDetailDetailActivity extends ToolbarActivity {

    /**
     * Read with a default of 0 in loadMessage.
     */
    public static final String EXTRA_ID = "msc_id";
    public static final String EXTRA_TITLE = "msc_title";

    private final String TAG = "MessageDetailActivity";

    private WebView webView;
    private ProgressBar progressBar;

    private View errorView;
    private View detailLayout;
    private ViewGroup detailHolder;

    private Message message;
    private FcmNotificationViewModel viewModel;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set from the from_noti extra; it drives back navigation, open analytics and the onResume
     * finish branch.
     */
    private boolean fromNotification = false;

    @Override
    protected String toolbarTitle() {
        // Null when the extra is missing.
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected int layoutId() {
        return R.layout.d4;
    }

    /**
     * The view model must exist and the views must be bound before loadMessage, since its
     * callbacks use both and may run at once. setUpToolbar comes after bindViews because it fills
     * detailHolder and shows detailLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewModel();
        readIntentExtras();
        bindViews();
        loadMessage();
        setUpToolbar();
    }

    /**
     * The shared view is detached by clearing every child of its current parent, not only itself,
     * and then added to detailHolder. With no view set, detailLayout keeps its layout visibility;
     * any exception is only logged.
     */
    private void setUpToolbar() {
        try {
            ViewGroup toolbar = FaceCenter.get(this).getDetailContainerView();
            if (toolbar != null) {
                ViewParent parent = toolbar.getParent();
                if (parent != null) {
                    ViewGroup vg = (ViewGroup) parent;
                    vg.removeAllViews();
                }

                detailHolder.addView(toolbar);
                detailLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewModel() {
        viewModel = Injection.provideViewModelFactory(this).create(FcmNotificationViewModel.class);
    }

    private void bindViews() {
        webView = findViewById(R.id.o0);
        progressBar = findViewById(R.id.ny);
        errorView = findViewById(R.id.nx);
        detailLayout = findViewById(R.id.nv);
        detailHolder = findViewById(R.id.nw);
    }

    /**
     * Reloads the current page each time the screen returns to the foreground. The finish branch
     * is reached only when R.id.o0 was not found and the screen came from a notification.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.reload();
        } else if (fromNotification) {
            super.finish();
        }
    }

    /**
     * The receiver is unregistered before the WebView is torn down; both steps catch their own
     * exceptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterNetworkReceiver();
        destroyWebView();
    }

    /**
     * From a notification, back opens the message list with from_noti set and
     * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing list instance in the
     * task, then closes this screen. Otherwise normal back handling runs. The exit is tracked in
     * both cases when analytics is set.
     */
    @Override
    public void onBackPressed() {
        FcmNotificationAnalytics messageAnalytics = FaceCenter.get(this).getMessageAnalytics();
        if (fromNotification) {
            if (messageAnalytics != null) {
                messageAnalytics.trackExitDetailActivity(true);
            }
            Intent intent = new Intent(this, InappMessageActivity.class);
            intent.putExtra("from_noti", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (messageAnalytics != null) {
                messageAnalytics.trackExitDetailActivity(false);
            }
            super.onBackPressed();
        }
    }

    /**
     * Runs from onCreate, so a screen re-created with the same intent sends both open events
     * again.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        fromNotification = intent.getBooleanExtra("from_noti", false);
        FcmNotificationAnalytics messageAnalytics = FaceCenter.get(this).getMessageAnalytics();
        if (fromNotification && messageAnalytics != null) {
            messageAnalytics.trackNotificationOpened("FCM_NOTI_OPENED");
            messageAnalytics.trackMessageFirstOpened("FCM_FIRST_OPENED");
        }
    }

    /**
     * A missing id extra reads as 0, and the subscription's Disposable goes into the inherited
     * disposable container. On success, an empty body shows the error view and stops. Otherwise
     * the message is marked read in memory and through the view model before the WebView is set up
     * and loaded. The network receiver is registered only at this point, which is why
     * unregisterNetworkReceiver checks for null.
     */
    private void loadMessage() {
        long id = getIntent().getLongExtra(EXTRA_ID, 0);
        viewModel.getMessageById(id)
                .subscribe(new io.reactivex.rxjava3.core.SingleObserver<Message>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
                        InappAppMessageDetailDetailActivity.this.disposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        InappAppMessageDetailDetailActivity.this.message = message;
                        if (TextUtils.isEmpty(InappAppMessageDetailDetailActivity.this.message.getBody())) {
                            showLoadError();
                            return;
                        }

                        InappAppMessageDetailDetailActivity.this.message.setRead(true);
                        viewModel.updateStatusRead(InappAppMessageDetailDetailActivity.this.message);
                        setupWebView();
                        loadMessageBody();
                        registerNetworkReceiver();

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showLoadError();
                    }
                });

    }

    /**
     * Shows the error view with its text set from a string resource; the WebView is left as it is.
     */
    private void showLoadError() {
        errorView.setVisibility(View.VISIBLE);
        TextView tv = findViewById(R.id.nz);
        tv.setText(getString(R.string.fcm_notification_detail_error_message));
    }

    /**
     * JavaScript and DOM storage are enabled both for the page and for the scripts injected in
     * onPageFinished. A wide viewport with single-column layout is used, and built-in pinch zoom
     * works without on-screen buttons.
     */
    private void setupWebView() {
        webView.setInitialScale(63);
        WebSettings webSettings = webView.getSettings();

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setNeedInitialFocus(false);
        // Text zoom is 140 percent scaled by the system font scale: fontScale 1.0 gives 140 and
        // 1.5 gives 210, with any fraction dropped by the int cast.
        webSettings.setTextZoom((int) (140 * getResources().getConfiguration().fontScale));
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner hides when loading ends, before the header and footer are hidden and
                // the WebView is shown.
                progressBar.setVisibility(View.GONE);
                // Hide header and footer if they exist
                view.loadUrl("javascript:(function() { " +
                        "var f=document.getElementById('footer'); if(f){f.style.display='none';} " +
                        "var h=document.getElementById('header'); if(h){h.style.display='none';}})()");
                view.setVisibility(View.VISIBLE);
                view.loadUrl("javascript:(function() { " +
                        "document.getElementById('footer').style.display='none'; " +
                        "document.getElementById('header').style.display='none';})()");
            }

            // The request-based overload serves newer platform levels and the int-based one older
            // levels; each one only logs and hides the spinner, leaving the error view untouched.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i(TAG, "onReceivedError: [1] " + error.getErrorCode() + ", " + error.getDescription());
                hideProgress(view);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i(TAG, "onReceivedError: [2]");
                hideProgress(view);
            }

            // If hiding the spinner throws, the screen is closed.
            private void hideProgress(WebView webView) {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    InappAppMessageDetailDetailActivity.this.finish();
                }
            }

            // Calling super keeps the default WebViewClient handling, which cancels the load, and
            // then the spinner is hidden.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.i(TAG, "onReceivedSslError: " + error);
                super.onReceivedSslError(view, handler, error);
                hideProgress(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Passes the activity's webView field rather than view; this client is set only on
                // that WebView, so both refer to the same object.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }

            // Links with an http or https scheme open in another app through ACTION_VIEW and
            // return true, so the WebView stays on its page. Any other scheme falls to the default
            // handling. Loads started by loadUrl do not pass through here, so the body URL itself
            // still loads in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * Reloads the body only while a network is up, otherwise shows the error view.
     * NetworkChangeReceiver calls this on each connectivity broadcast that finds a network, so the
     * page reloads even if it had already loaded.
     */
    public void onRetry() {
        if (isNetworkAvailable()) {
            errorView.setVisibility(View.GONE);
            loadMessageBody();
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the active network's connected-or-connecting state; no active network or any exception
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * The body is used as the URL; if loading throws, for instance while message is still null,
     * the screen closes.
     */
    private void loadMessageBody() {
        try {
            webView.loadUrl(message.getBody());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Registered only after a successful load, so message is already set whenever onRetry runs
     * from here.
     */
    final class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (isNetworkAvailable()) {
                onRetry();
            }
        }
    }

    /**
     * If registration throws, networkReceiver stays set, and the later unregister then throws and
     * is caught.
     */
    private void registerNetworkReceiver() {
        try {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The WebView is detached from its parent before destroy. A null parent makes removeView
     * throw, which is caught, and destroy is then skipped.
     */
    private void destroyWebView() {
        try {
            if (null == webView) {
                return;
            }

            webView.removeAllViews();

            ViewManager viewManager = (ViewManager) webView.getParent();
            viewManager.removeView(webView);

            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
