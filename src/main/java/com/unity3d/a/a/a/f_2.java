package com.unity3d.a.a.a;

import android.app.Activity;
import android.content.Context;

/**
 * Initialize with two id arrays, load either ad kind, and show a loaded ad by placement.
 */
public interface f_2 {

    void a(Context context, String[] ids, String[] otherIds, com.unity3d.a.a.a.b.a_2 callback);

    void a(Context context, com.unity3d.a.a.a.a.c_2 request, g_2 listener);

    void a(Context context, com.unity3d.a.a.a.a.c_2 request, h_2 listener);

    void a(Activity activity, String id, String placementId);

}
