/*
 * WebView subclass with no added behaviour; layouts inflate it through the two-argument
 * constructor that takes a context and attributes.
 */
package com.draderia.autoeditor.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvertWebView extends WebView {
    protected AdvertWebView() {
        super(null);
    }

    public AdvertWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
