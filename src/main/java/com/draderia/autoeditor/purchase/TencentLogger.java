package com.draderia.autoeditor.purchase;

import billing.sdk.core.api.Logger2;

import com.tencent.a.a.a_2;

/**
 * Adapts the billing SDK's Logger2. Each level passes tag and message unchanged to a separate a_2
 * method.
 */
public class TencentLogger implements Logger2 {
    @Override
    public void debug(String tag, String msg) {
        a_2.d(tag,msg);
    }

    @Override
    public void verbose(String tag, String msg) {
        a_2.b(tag,msg);
    }

    @Override
    public void info(String tag, String msg) {
        a_2.c(tag,msg);
    }

    @Override
    public void error(String tag, String msg) {
        a_2.a(tag,msg);
    }
}
