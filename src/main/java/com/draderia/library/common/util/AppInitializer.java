/*
 * Process-wide singleton for startup setup: it applies the stored app language to the given
 * context and to the default locale, then calls ProRequest.initCommonParams. Later calls skip both
 * steps unless a retry is forced.
 */
package com.draderia.library.common.util;

import android.content.Context;

import com.draderia.autoeditor.network.ProRequest;

/**
 * 通用的app初始化用方法类
 */
public class AppInitializer {
    private static volatile AppInitializer instance = null;

    private boolean initialized = false;

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * 尽量减少没必要的冗余调用
     *
     * @param context    context
     * @param forceRetry 是否强制重新初始化
     */
    public void initialize(Context context, boolean forceRetry) {
        // The flag is set only after both steps return, so an exception from either step leaves it
        // false and the next call runs them again.
        if (!initialized || forceRetry) {
            // 设置语言
            LocaleUtils.applyLocale(context, true);
            ProRequest.initCommonParams();
            initialized = true;
        }
    }

}
