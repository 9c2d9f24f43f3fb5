package com.draderia.autoeditor.purchase;

import billing.sdk.core.api.Logger2;

import com.tencent.mars.xlog.Log;

/**
 * Adapts the billing SDK's Logger2. Each level passes tag and message unchanged to a separate Log
 * method.
 */
public class TencentLogger implements Logger2 {
    @Override
    public void debug(String tag, String msg) {
        Log.reportError(tag,msg);
    }

    @Override
    public void verbose(String tag, String msg) {
        Log.e(tag,msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag,msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.w(tag,msg);
    }
}
