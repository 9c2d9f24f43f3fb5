package com.draderia.autoeditor.network;

import com.draderia.library.common.util.Logger;
import com.draderia.library.http.HttpRequest;
import com.draderia.library.http.RequestListener;

public abstract class ResponseCallback<T> implements RequestListener<T> {

    @Override
    public void onComplete(HttpRequest<T> httprequest) {
        boolean flag = false;
        Logger.logDebug(RequestListener.TAG, (new StringBuilder("onCallbackHandle ")).append(httprequest.toString()).toString());
        String s = httprequest.code;
        String s1 = httprequest.message;
        if ("".equals(httprequest.code)) {
            flag = true;
        }
        onCompleteWithStatus(flag, s, s1, httprequest);
    }
}
