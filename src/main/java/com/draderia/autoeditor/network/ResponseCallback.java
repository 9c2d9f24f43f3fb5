/*
 * Adapts the library's completion hook. It logs the finished request, turns the request's code
 * into a success flag, and passes the flag, code, message and request to onCompleteWithStatus.
 */
package com.draderia.autoeditor.network;

import com.draderia.library.common.util.Logger;
import com.draderia.library.http.HttpRequest;
import com.draderia.library.http.RequestListener;

public abstract class ResponseCallback<T> implements RequestListener<T> {

    @Override
    public void onComplete(HttpRequest<T> httprequest) {
        boolean flag = false;
        Logger.logDebug(RequestListener.TAG, (new StringBuilder("onCallbackHandle ")).append(httprequest.toString()).toString());
        String code = httprequest.code;
        String message = httprequest.message;
        // Success is true only when the code equals this literal exactly; a null code leaves it
        // false.
        if ("".equals(httprequest.code)) {
            flag = true;
        }
        onCompleteWithStatus(flag, code, message, httprequest);
    }
}
