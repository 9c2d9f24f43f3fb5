package com.draderia.library.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.Logger;
import com.draderia.library.image.CornerType;
import com.draderia.library.image.ImageLoadCallback;
import com.draderia.library.image.ImageLoader;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f.a.f_2;
import com.bumptech.glide.f.b.b_2;
import com.bumptech.glide.f.h_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.load.a.j_2;
import com.bumptech.glide.load.c.a.i_2;
import com.bumptech.glide.load.n;

/**
 * Implements ImageLoader on top of Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public <T> Bitmap loadBitmap(Context context, T model) {
        // Zero fails both positive checks in decodeBitmap, so no size call is added.
        return decodeBitmap(context, model, 0, 0);
    }

    /**
     * Returns null when any step throws, including a null first or second, which throws on
     * unboxing. The error is only logged.
     */
    private static <T> Bitmap decodeBitmap(Context context, T model, Integer first, Integer second) {
        Bitmap bitmap = null;
        try {
            // Integer.MIN_VALUE keeps the original image size
            h_2 overrideSize = (h_2) h_2.c(j_2.a).b(Integer.MIN_VALUE, Integer.MIN_VALUE);
            // A size is applied only when it is positive; zero or negative leaves the default set
            // on the line above.
            if (second > 0) {
                overrideSize = overrideSize.c(second);
            }
            if (first > 0) {
                overrideSize = overrideSize.d(first);
            }
            bitmap = (Bitmap)c_2.b(context).d().c(model).c(overrideSize).r().get();
        } catch (Throwable e) {
            Logger.logInfo("uri = " + model + " e = " + e.getMessage());
        }
        return bitmap;
    }

    @Override
    public void onLowMemory(Context context) {
        c_2.b(context).onLowMemory();
    }

    @Override
    public <T> void load(Context context, ImageView imageView, T model) {
        loadInto(context, imageView, model, 0, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void onTrimMemory(Context context, int level) {
        c_2.b(context).onTrimMemory(level);
    }

    @Override
    public <T> void loadWithCorners(Context context, ImageView imageView, T model, int radius, CornerType cornerType) {
        // The two transformations are handed to buildRequest in this order.
        loadInto(context, imageView, model, 0, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE,
                new i_2(), new f.a.a.a.c_2(radius, 0, toTransformCorner(cornerType)));
    }

    @Override
    public void loadResource(Context context, ImageView imageView, int resId, int width, int height, String tag) {
        c_2.b(context).b(Integer.valueOf(resId)).c(h_2.c(j_2.a).b(width, height)).a(imageView);
    }

    @Override
    public void loadUrl(Context context, ImageView imageView, String url, int width, int height, String tag) {
        c_2.b(context).b(url).c(((h_2) h_2.c(j_2.a).b(width, height))).a(imageView);
    }

    @Override
    public <T> void loadWithSize(Context context, ImageView imageView, T model, Integer first, Integer second) {
        // The values 10 and 2 are fixed. first and second reach the options only through
        // buildRequest.
        loadInto(context, imageView, model, first, second, null, Integer.MIN_VALUE, Integer.MIN_VALUE, new i_2(),
                new f.a.a.a.b_2(10, 2));
    }

    @Override
    public <T> void loadDynamic(Context context, ImageView imageView, T model, T secondModel) {
        loadDynamicSafely(context, imageView, model, secondModel);
    }

    private static <T> void loadDynamicSafely(Context context, ImageView imageView, T model, T secondModel) {
        // A finishing activity gets no request. Failures are logged and the view is left as it
        // was.
        if (!GlideImageLoader.isActivityDestroyed(context)) {
            try {
                buildDrawableRequest(context, model, secondModel).a(imageView);
            } catch (Throwable e) {
                Logger.logInfo("loadDynamicWebpInner fail uri :" + e.getMessage());
            }
        }
    }

    @Override
    public <T> void loadWithCallback(Context context, ImageView imageView, T model, Integer first, Integer second, ImageLoadCallback imageLoadCallback) {
        loadInto(context, imageView, model, first, second, imageLoadCallback, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public <T> void loadOverride(Context context, ImageView imageView, T model, int width, int height, String tag) {
        // Differs from loadSized only in the last call on the options: n() here, k() there.
        c_2.b(context).b((Object) model).c(((h_2) h_2.c(j_2.a).b(width, height)).n()).a(imageView);
    }

    @Override
    public <T> void loadSized(Context context, ImageView imageView, T model, int width, int height, String tag) {
        c_2.b(context).b((Object) model).c(((h_2) h_2.c(j_2.a).b(width, height)).k()).a(imageView);
    }

    @Override
    public <T> void loadSizedBoxed(Context context, ImageView imageView, T model, Integer first, Integer second) {
        loadInto(context, imageView, model, first, second, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private static <T> k_2<Drawable> buildDrawableRequest(Context context, T model, T secondModel) {
        return c_2.b(context).c().c((Object) model).d(c_2.b(context).c().c(h_2.c(j_2.a)))
                .c(h_2.c(j_2.a));
    }

    private static <T> k_2<Drawable> buildRequest(Context context, T model, Integer first, Integer second, n<Bitmap>... transformations) {
        k_2<Drawable> request = c_2.b(context).b((Object) model);
        h_2 options = h_2.c(j_2.a);
        // Null or non-positive sizes are skipped. Both sizes go through the same options call,
        // second before first.
        if (second != null && second > 0) {
            options = options.c(second);
        }
        if (first != null && first > 0) {
            options = options.c(first);
        }
        // With no transformations listed, the varargs array is empty rather than null, and this
        // call is skipped.
        if (transformations.length > 0) {
            options = (h_2) options.d(transformations);
        }
        return request.c(options);
    }

    // Skips loading while the hosting activity is finishing.
    private static boolean isActivityDestroyed(Context context) {
        // Any Context that is not an Activity, such as an application context, always gives false,
        // so the load goes ahead.
        return (context instanceof FragmentActivity && ((FragmentActivity) context).isFinishing()) || ((context instanceof Activity) && ((Activity) context).isFinishing());
    }

    /**
     * Shared by load, loadWithCorners, loadWithSize, loadWithCallback and loadSizedBoxed. It does
     * nothing while the activity is finishing.
     */
    private static <T> void loadInto(Context context, final ImageView imageView, T model, Integer first, Integer second,
            final ImageLoadCallback imageLoadCallback, int width, int height, n<Bitmap>... transformations) {
        if (!GlideImageLoader.isActivityDestroyed(context)) {
            k_2 buildRequest = buildRequest(context, model, first, second, transformations);
            // Without a callback, only the plain call into imageView at the end runs.
            if (imageLoadCallback != null) {
                // Only a Throwable from registering the target is caught. The request is still
                // applied to imageView below either way.
                try {
                    buildRequest.a(new f_2(imageView) {
                        protected void c(Drawable drawable) {
                        }

                        @Override
                        protected void a(Object drawable) {
                            c((Drawable) drawable);
                        }

                        @Override
                        public void a(Object obj, b_2 transition) {
                            a((Drawable) obj, transition);
                        }

                        public void a(Drawable drawable, b_2<? super Drawable> transition) {
                            // Each override calls super first, so the base target handles the
                            // event before the callback sees it.
                            super.a(drawable, transition);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onSuccess(drawable, imageView);
                            }
                        }

                        @Override
                        public void d(Drawable drawable) {
                            super.d(drawable);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onFailure(drawable, imageView);
                            }
                        }

                        @Override
                        public void b(Drawable drawable) {
                            super.b(drawable);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onStarted(drawable, imageView);
                            }
                        }

                        @Override
                        public void a(Drawable drawable) {
                            super.a(drawable);
                            if (imageLoadCallback != null) {
                                imageLoadCallback.onCleared(drawable, imageView);
                            }
                        }
                    });
                } catch (Throwable e) {
                    Logger.logInfo("loadImage fail uri :" + e.getMessage());
                }
            }
            buildRequest.a(imageView);
        }
    }

    /**
     * Unlisted values, ALL included, map to ALL. A null cornerType throws NullPointerException at
     * the switch.
     */
    private f.a.a.a.c_2.a_2 toTransformCorner(CornerType cornerType) {
        switch (cornerType) {
            case TOP:
                return f.a.a.a.c_2.a_2.TOP;
            case BOTTOM:
                return f.a.a.a.c_2.a_2.BOTTOM;
            case LEFT:
                return f.a.a.a.c_2.a_2.LEFT;
            case RIGHT:
                return f.a.a.a.c_2.a_2.RIGHT;
            case TOP_LEFT:
                return f.a.a.a.c_2.a_2.TOP_LEFT;
            case TOP_RIGHT:
                return f.a.a.a.c_2.a_2.TOP_RIGHT;
            default:
                return f.a.a.a.c_2.a_2.ALL;
        }
    }
}
