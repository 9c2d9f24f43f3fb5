/*
 * Keeps three hair-dye strings (effect config, free effect, progress config) in an MMKV-backed
 * store named HAIR_DYE_CONFIG_NAME. Each setter returns the store's put result, or false for a
 * null context. Each getter returns an empty string when the context is null or nothing is stored,
 * so callers treat "" as no data.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

public class HairDyeConfig {
  private static MmkvStore prefs;

  /**
   * Writes the value as given; a false return means either a null context or a failed put.
   */
  public static boolean setEffectConfig(Context context, String value) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putString("EFFECT_CONFIG", value);
  }

  public static String getEffectConfig(Context context) {
    if (context == null) {
      return "";
    }
    return getPrefs(context).getString("EFFECT_CONFIG", "");
  }

  /**
   * Same contract as setEffectConfig, under the FREE_EFFECT key.
   */
  public static boolean setFreeEffect(Context context, String value) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putString("FREE_EFFECT", value);
  }

  public static String getFreeEffect(Context context) {
    if (context == null) {
      return "";
    }
    return getPrefs(context).getString("FREE_EFFECT", "");
  }

  public static boolean setProgressConfig(Context context, String value) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putString("PROGRESS_CONFIG", value);
  }

  /**
   * Returns "" both when unset and when the context is null.
   */
  public static String getProgressConfig(Context context) {
    if (context == null) {
      return "";
    }
    return getPrefs(context).getString("PROGRESS_CONFIG", "");
  }

  /**
   * Creates the store from the passed context on first call; later calls reuse it regardless of
   * context.
   */
  private static MmkvStore getPrefs(Context context) {
    MmkvStore mmkvStore;
    synchronized (HairDyeConfig.class) {
      if (prefs == null) {
        prefs = new MmkvStore(context, "HAIR_DYE_CONFIG_NAME");
      }
      mmkvStore = prefs;
    }
    return mmkvStore;
  }
}
