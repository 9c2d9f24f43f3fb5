/*
 * Stores new-makeup state in an MMKV-backed store named MAKEUP_CONFIG_NAME: whether to show the
 * new makeup, its config string, and a first-finetune flag. Setters return the store's put result,
 * or false for a null context.
 */
package com.draderia.autoeditor.common.config;

import android.content.Context;

import com.draderia.library.common.util.MmkvStore;

public class MakeupConfig {

  private static MmkvStore prefs;

  /**
   * A null context returns true, but an unset key reads false, so the two fallbacks differ.
   */
  public static boolean isNeedShowNewMakeup(Context context) {
    if (context == null) {
      return true;
    }
    return getPrefs(context).getBoolean("NEED_SHOW_NEW_MAKEUP", false);
  }

  public static boolean setNeedShowNewMakeup(Context context, boolean needShow) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putBoolean("NEED_SHOW_NEW_MAKEUP", needShow);
  }

  public static boolean setNewMakeupConfig(Context context, String value) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putString("NEW_MAKEUP_CONFIG", value);
  }

  /**
   * Returns "" for a null context or when no config is stored.
   */
  public static String getNewMakeupConfig(Context context) {
    if (context == null) {
      return "";
    }
    return getPrefs(context).getString("NEW_MAKEUP_CONFIG", "");
  }

  /**
   * Unset reads true, so the first check after install sees true; a null context returns false.
   */
  public static boolean isFirstFinetune(Context context) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).getBoolean("_key_frist_finetune", true);
  }

  /**
   * Marks the first finetune as done by writing false, after which isFirstFinetune returns false;
   * it returns the put result.
   */
  public static boolean hasFirstFinetune(Context context) {
    if (context == null) {
      return false;
    }
    return getPrefs(context).putBoolean("_key_frist_finetune", false);
  }

  /**
   * Lazily created from the given context under the class lock and reused by every accessor.
   */
  private static MmkvStore getPrefs(Context context) {
    MmkvStore mmkvStore;
    synchronized (MakeupConfig.class) {
      if (prefs == null) {
        prefs = new MmkvStore(context, "MAKEUP_CONFIG_NAME");
      }
      mmkvStore = prefs;
    }
    return mmkvStore;
  }

}
