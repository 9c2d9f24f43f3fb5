/*
 * Logs each loaded DataModel and forwards it synchronously to onResult on the calling thread,
 * together with its content type, its tag and a flag derived from the content type.
 */
package org.dallator.global.billing.net.http;

import android.util.Log;

import org.dallator.global.billing.net.DataCallback;
import org.dallator.global.billing.net.DataModel;

public abstract class BaseCallback<T> implements DataCallback<T> {

    @Override
    public void onLoaded(DataModel<T> dataModel) {
        Log.d(tag, "onCallbackHandle " + dataModel.toString());
        onResult("".equals(dataModel.contentType),
                dataModel.contentType,
                dataModel.tag,
                dataModel);
    }

}
