/*
 * Lazily creates and hands out one shared MMKV-backed store named BILLING_CONFIG_NAME from the
 * application context; getDefaultPrefs takes the context from BaseApplication.a().
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

import org.dallator.library.application.BaseApplication;

public class BillingConfig {
  private static volatile MmkvStore prefs;

  public static MmkvStore getDefaultPrefs() {
    return getPrefs(BaseApplication.a());
  }
  public static MmkvStore getPrefs(Context context) {
    // Double-checked creation: once the volatile field is set, callers return without taking the
    // class lock.
    if (prefs == null) {
      synchronized (BillingConfig.class) {
        if (prefs == null) {
          prefs = new MmkvStore(context.getApplicationContext(), "BILLING_CONFIG_NAME");
        }
      }
    }
    return prefs;
  }
}
