package com.unity3d.a.a.b;

import android.content.Context;

import com.unity3d.a.a.a.f_2;
import com.unity3d.a.a.a.g_2;
import com.unity3d.a.a.a.h_2;
import com.unity3d.a.a.a.j_2;
import com.unity3d.a.a.a.k_2;
import com.unity3d.a.a.b.a.b_2;
import com.unity3d.a.a.b.b.c_2;
import com.unity3d.a.a.b.b.d_2;

/**
 * Loaders and the initializer built in the constructor share the same d_2 instance e.
 */
public class a_2 extends j_2 implements f_2 {

    private d_2 e = new d_2();

    public a_2(com.unity3d.a.a.a.d_2 errorHandler) {
        super(errorHandler);
        a = new c_2(e);
    }

    @Override
    public void a(Context context, final com.unity3d.a.a.a.a.c_2 request, g_2 callback) {
        // The config is derived from the request's placement via e.
        final b_2 ad = new b_2(context,
                e.a(request.a()),
                request,
                d,
                callback);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                ad.a(new com.unity3d.a.a.a.a.b_2() {
                    @Override
                    public void a() {
                        // Stored only after the load callback fires; showing earlier reports a
                        // missing ad. A later load for the same placement replaces the entry.
                        a_2.this.b.put(request.a(), ad);
                    }
                });
            }
        });
    }

    @Override
    public void a(Context context, final com.unity3d.a.a.a.a.c_2 request, h_2 callback) {
        final com.unity3d.a.a.b.a.d_2 ad = new com.unity3d.a.a.b.a.d_2(context,
                e.a(request.a()),
                request,
                d,
                callback);

        k_2.a(new Runnable() {
            @Override
            public void run() {
                ad.a(new com.unity3d.a.a.a.a.b_2() {
                    @Override
                    public void a() {
                        a_2.this.b.put(request.a(), ad);
                    }
                });
            }
        });
    }

}
