/*
 * Shows either the privacy policy or the terms of use in a web view, chosen by a boolean extra
 * that launch() puts on the intent and onCreate reads back. onCreate uses that flag to pick both
 * the title and the address, configures the web view, and the header image finishes the activity.
 */
package com.elrovan.core.app.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.callerix.editor.binding.WebDataBinding;
import com.elrovan.core.app.BaseBindingActivity;

import snapix.photoeditor.photoretouch.editingapps.R;

public class PolicyActivity extends BaseBindingActivity<WebDataBinding> {

    @Override
    protected WebDataBinding createBinding() {
        return inflateBinding();
    }

    /**
     * Callers pass true for the privacy policy and false for the terms of use; the flag travels as
     * the "policy" extra.
     */
    public static void launch(Activity context, boolean isPolicy) {
        Intent i = new Intent(context, PolicyActivity.class);
        i.putExtra("policy", isPolicy);
        context.startActivity(i);
    }

    protected WebDataBinding inflateBinding() {
        return WebDataBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without the extra falls back to true, so the privacy policy is shown.
        boolean isPolicy = getIntent().getBooleanExtra("policy", true);
        binding.setTitle(getString(isPolicy ? R.string.privacy_policy : R.string.terms_of_use));
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setBlockNetworkImage(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setJavaScriptEnabled(true);
        binding.webView.clearCache(true);
        binding.webView.clearHistory();
        webSettings.setDefaultTextEncodingName("UTF-8");
        binding.setUrl(isPolicy ? "https://app-docs.example/policy.html" : "https://app-docs.example/term.html");
        binding.image.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }
}
