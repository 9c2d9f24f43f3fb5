package com.draderia.library.common.util;

import java.util.Locale;

public class LocaleUtils {
	/**
	 * Reads the default locale on every call, so it follows any Locale.setDefault.
	 */
	public static String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}
}
