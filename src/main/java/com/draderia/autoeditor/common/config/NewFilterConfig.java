/*
 * Tracks new-filter state in an MMKV-backed store named NEW_FILTER_CONFIG_NAME: whether to show
 * the new-filter badge and tooltips, an effect config string, and a first-get flag. Getters fall
 * back to fixed values for a null context. Setters return the store's put result, or false when
 * the context is null.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

public class NewFilterConfig {

  private static MmkvStore prefs;

  /**
   * True both for a null context and when nothing has been stored, so the badge shows until it is
   * turned off.
   */
  public static boolean isNeedShowNewFilter(Context context) {
    if (context == null) {
      return true;
    }
    return getPrefs(context).getBoolean("NEED_SHOW_NEW_FILTER", true);
  }

  public static boolean setNeedShowNewFilter(Context context, boolean needShow) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putBoolean("NEED_SHOW_NEW_FILTER", needShow);
  }

    /**
     * A null context returns true, but an unset key returns false, so tooltips stay hidden until
     * they are enabled.
     */
    public static boolean isNeedShowNewFilterTooltips(Context context) {
        if (context == null) {
            return true;
        }
        return getPrefs(context).getBoolean("NEED_SHOW_NEW_FILTER_TOOLTIPS", false);
    }

    /**
     * Writes under its own key, separate from the badge flag.
     */
    public static boolean setNeedShowNewFilterTooltips(Context context, boolean needShow) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).putBoolean("NEED_SHOW_NEW_FILTER_TOOLTIPS", needShow);
    }

  public static boolean setNewEffectConfig(Context context, String value) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putString("NEW_EFFECT_CONFIG", value);
  }

  /**
   * Empty string when the context is null or nothing is stored.
   */
  public static String getNewEffectConfig(Context context) {
    if (context == null) {
      return "";
    }
    return getPrefs(context).getString("NEW_EFFECT_CONFIG", "");
  }

  /**
   * True until setFirstGetFilter stores false; a null context also yields true.
   */
  public static boolean isFirstGetFilter(Context context) {
    if (context == null) {
      return true;
    }
    return getPrefs(context).getBoolean("FIRST_GET_FILTER", true);
  }

  /**
   * Returns false without writing when the context is null; otherwise returns the put result.
   */
  public static boolean setFirstGetFilter(Context context, boolean firstGet) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putBoolean("FIRST_GET_FILTER", firstGet);
  }

  /**
   * Creates the store from the passed context on first call; later calls return the same store.
   */
  private static MmkvStore getPrefs(Context context) {
    MmkvStore mmkvStore;
    synchronized (NewFilterConfig.class) {
      if (prefs == null) {
        prefs = new MmkvStore(context, "NEW_FILTER_CONFIG_NAME");
      }
      mmkvStore = prefs;
    }
    return mmkvStore;
  }
}
