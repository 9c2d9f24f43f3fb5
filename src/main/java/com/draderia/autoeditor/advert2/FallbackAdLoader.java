package com.draderia.autoeditor.advert2;

import android.content.Context;

// Last link of a waterfall chain: every load attempt reports a failure
public class FallbackAdLoader extends WaterfallAdLoader<Object> {

    public FallbackAdLoader( Context context,  ConfigSource configSource) {
        super(context, configSource);
    }

    @Override
    public void load() {
        // super.load() is never called, so state goes straight to Fail and the next link loads.
        notifyLoadFailed();
    }
}
