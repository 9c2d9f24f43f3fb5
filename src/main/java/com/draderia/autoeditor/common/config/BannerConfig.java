/*
 * Lazily creates and hands out one shared MMKV-backed store named BANNER_CONFIG_NAME, built from
 * the application context; getDefaultPrefs takes that context from BaseApplication.a().
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

import org.dallator.library.application.BaseApplication;

public class BannerConfig {
  private static volatile MmkvStore prefs;

  public static MmkvStore getDefaultPrefs() {
    return getPrefs(BaseApplication.a());
  }
  public static MmkvStore getPrefs(Context context) {
    // Double-checked creation: the volatile field lets later calls skip the lock once the store
    // exists.
    if (prefs == null) {
      synchronized (AppConfig.class) {
        if (prefs == null) {
          prefs = new MmkvStore(context.getApplicationContext(), "BANNER_CONFIG_NAME");
        }
      }
    }
    return prefs;
  }
}
