/*
 * Maps the language stored in app preferences to a LanguageType and a Locale, and applies it to
 * Android resources. Most getters go through getAppLanguage. applyLocale changes a context's
 * resources in place, and optionally the process default, while attachLocale builds a separate
 * context. The social getters return string resource ids, except getFacebookId, which resolves its
 * string.
 */
package com.draderia.library.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.draderia.autoeditor.common.config.AppConfig;
import com.elrovan.core.StringRes;

import java.util.Locale;

public class LocaleUtils {
	public static String getDefaultLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The language picked in the settings (AppConfig "app_language_settings", a LanguageType
	 * index). 0 or an unknown index follows the system (LanguageType.LOCAL).
	 */
	public static LanguageType getAppLanguage(Context context) {
		int index = context != null ? AppConfig.getAppPreferences(context).getInt("app_language_settings", 0) : 0;
		if (index != 0) {
			for (LanguageType type : LanguageType.values()) {
				// LOCAL is skipped by identity because its index is copied from a resolved
				// language, and it comes first in values(). Without this check, a stored index
				// such as 1 could match LOCAL instead of ENGLISH.
				if (type != LanguageType.LOCAL && type.getIndex() == index) {
					return type;
				}
			}
		}
		return LanguageType.LOCAL;
	}

	public static LanguageType getCurrentLanguage(Context context) {
		return getAppLanguage(context);
	}

	public static LanguageType getLanguageType(Context context) {
		return getAppLanguage(context);
	}

	public static Locale getAppLocale(Context context) {
		Locale locale = getAppLanguage(context).getLocale();
		return locale != null ? locale : Locale.getDefault();
	}

	public static Locale getLocale() {
		// Uses the application context from AppContextHolder, so no caller context is needed.
		return getAppLocale(AppContextHolder.getAppContext());
	}

	public static Locale getCurrentLocale() {
		return getLocale();
	}

	public static String getLanguage() {
		return getLocale().getLanguage();
	}

	public static String getLanguageTag(Context context) {
		return getAppLocale(context).toLanguageTag();
	}

	public static String getLanguageName(Context context) {
		return context.getString(getAppLanguage(context).getLanguageRes());
	}

	/**
	 * Puts the app language into the context's resources; with setDefault also into the
	 * process default locale.
	 */
	public static void applyLocale(Context context, boolean setDefault) {
		Locale locale = getAppLocale(context);
		if (setDefault) {
			// Changing the default also changes what getDefaultLanguage returns, which
			// LocalizedText reads for its plural and text-size choices.
			Locale.setDefault(locale);
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		// updateConfiguration writes into this context's own Resources, so text that views have
		// already set keeps its old language.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static void applyLocale(Context context) {
		applyLocale(context, false);
	}

	/**
	 * A context whose resources use the app language, for attachBaseContext.
	 */
	public static Context attachLocale(Context base) {
		// Works on a copy of the configuration so the base context's resources stay as they are.
		Configuration config = new Configuration(base.getResources().getConfiguration());
		config.setLocale(getAppLocale(base));
		return base.createConfigurationContext(config);
	}

	public static void setLanguageChanged(Context context, boolean changed) {
		AppConfig.saveBoolean(context, "app_language_changed", changed);
	}

	public static String getFacebookId() {
		return AppContextHolder.getAppContext().getString(StringRes.facebook_page_id);
	}

	public static int getInstagramUrl() {
		return StringRes.instagram_app_url;
	}

	public static int getInstagramWebUrl() {
		return StringRes.instagram_web_url;
	}

	public static int getTwitterUrl() {
		return StringRes.twitter_app_url;
	}

	public static int getTwitterWebUrl() {
		return StringRes.twitter_web_url;
	}
}
