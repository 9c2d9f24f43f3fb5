/*
 * Keeps process-wide deep-link state in a lazily created singleton and offers static helpers for
 * deep-link image work. saveEffectImage writes a NativeBitmap to the temp effect path.
 * isPageEditUrl recognises snapix-page page_edit links. loadImageModelBitmap picks a bitmap from a
 * URL's photo_type and photo_url query parameters. cancel() signals the current cancel token, then
 * drops it and the stored params and clears the loading and processing flags.
 */
package com.draderia.autoeditor.deeplink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.FilePathUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;
import com.draderia.library.common.util.UrlParser;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.DrawableRes;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.types.NativeBitmap;

/**
 * 深层链接处理状态与工具方法
 */
public class DeepLinkManager {
    private final static String TAG = "e";

    private DeepLinkManager() {
    }

    private static volatile DeepLinkManager instance;
    private boolean processing;
    private boolean loading;
    private DeepLinkCancelToken cancelToken;
    private String deepLinkUrl;

    /**
     * The volatile instance lets the unsynchronized first check see a fully built manager, and the
     * second check inside the lock stops two threads that both passed the first check from each
     * creating one.
     */
    public static DeepLinkManager getInstance() {
        if (instance == null) {
            synchronized (DeepLinkManager.class) {
                if (instance == null) {
                    instance = new DeepLinkManager();
                }
            }
        }
        return instance;

    }

    private DeepLinkParams params;
    private volatile boolean ready;

    /**
     * Returns the temp path when the loader reports success and null otherwise, logging the
     * failure; quality 100 is passed to the save.
     */
    public static String saveEffectImage(NativeBitmap bitmap) {
        String effectImageTempPath = FilePathUtils.getEffectImageTempPath(AppContextHolder.getAppContext());
        boolean save = MteImageLoader.saveImageToDisk(bitmap, effectImageTempPath, 100);
        if (!save) {
            Logger.logInfo(TAG, "saveEffectImageTemp error");
            return null;
        }
        return effectImageTempPath;
    }

    public static boolean isPageEditUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.matches("snapix-page://page_edit/.*");
        }
        return false;
    }

    /**
     * Returns null for an invalid URL, a URL without query params, or a photo_type that is neither
     * photo_url nor photo_local; a failed network load or photo_local falls back to the default
     * drawable.
     */
    public Bitmap loadImageModelBitmap(Context context, String url) {
        Logger.logError(TAG, "getImageModelBitmap");
        if (StringUtils.isValidUrl(url)) {
            UrlParser.ParsedUrl parsedUrl = UrlParser.parse(url);
            if (parsedUrl.params != null) {
                String photoType = parsedUrl.params.get("photo_type");
                String photoUrl = parsedUrl.params.get("photo_url");
                int defResId = DrawableRes.default_photo;
                // E.g. photo_type=photo_url with a non-empty photo_url loads remotely, while
                // photo_type=photo_url with an empty photo_url skips the load, fails the
                // photo_local test below and returns null.
                if (TextUtils.equals("photo_url", photoType) && !TextUtils.isEmpty(photoUrl)) {
                    Bitmap bitmap = ImageManager.getInstance().loadBitmap(context, photoUrl);
                    if (bitmap != null) {
                        return bitmap;
                    }
                } else if (!TextUtils.equals("photo_local", photoType)) {
                    return null;
                }
                // 网络图片加载失败或本地类型时使用默认图
                return BitmapFactory.decodeResource(context.getResources(), defResId);
            }
        }
        return null;
    }

    public void cancel() {
        Logger.logError(TAG, "cancelDeepLinkProcess");
        loading = false;
        if (cancelToken != null) {
            cancelToken.cancel();
        }
        // Nulling after signalling means a second cancel() finds no token and only resets the
        // fields.
        cancelToken = null;
        params = null;
        processing = false;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public boolean isReady() {
        return ready;
    }

}
