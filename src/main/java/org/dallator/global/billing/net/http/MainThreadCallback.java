/*
 * Delivers a loaded DataModel to onResult on the main thread, with a flag that is true when the
 * content type equals "0"; the model is final so the posted Runnable can read it.
 */
package org.dallator.global.billing.net.http;

import android.util.Log;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;

import org.dallator.global.billing.net.DataModel;

public abstract class MainThreadCallback<T> extends BaseCallback<T> {

    @Override
    public void onLoaded(final DataModel<T> dataModel) {
        SingleThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(tag, "onCallbackHandle " + dataModel.toString());
                onResult("0".equals(dataModel.contentType),
                        dataModel.contentType,
                        dataModel.tag,
                        dataModel);
            }
        });

    }

}
