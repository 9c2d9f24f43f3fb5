package com.draderia.autoeditor.advert;

import android.webkit.WebView;

public class AdvertWebView extends WebView {
    protected AdvertWebView() {
        super(null);
    }
}
