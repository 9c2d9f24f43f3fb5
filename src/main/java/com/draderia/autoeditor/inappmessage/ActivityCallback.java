package com.draderia.autoeditor.inappmessage;

import android.app.Activity;

public interface ActivityCallback {

    /**
     * Dispatches the activity.
     * @param activity the activity.
     */
    void onActivityAvailable(Activity activity);

}
