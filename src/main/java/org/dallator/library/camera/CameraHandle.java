package org.dallator.library.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The host of a camera: an androidx Fragment or an Activity. The camera reaches its context, views and permission
 * requests through this handle, whichever of the two it is.
 */
public class CameraHandle {

    private final Object host;

    public CameraHandle(Object host) {
        this.host = host;
    }

    public Object getHost() {
        return host;
    }

    public Activity getActivity() {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return host instanceof Activity ? (Activity) host : null;
    }

    public Context getContext() {
        if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        return (Context) host;
    }

    public Application getApplication() {
        Activity activity = getActivity();
        return activity != null ? activity.getApplication()
                : (Application) getContext().getApplicationContext();
    }

    /**
     * Looks in the fragment's view first, then in the activity. Null when neither holds the id.
     */
    public View findViewById(int id) {
        if (host instanceof Fragment && ((Fragment) host).getView() != null) {
            View view = ((Fragment) host).getView().findViewById(id);
            if (view != null) {
                return view;
            }
        }
        Activity activity = getActivity();
        return activity != null ? activity.findViewById(id) : null;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else if (host instanceof Activity) {
            ((Activity) host).requestPermissions(permissions, requestCode);
        }
    }
}
