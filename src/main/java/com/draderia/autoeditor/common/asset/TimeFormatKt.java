/*
 * Helpers on millisecond values that convert to whole days, compute a subscription expiry from a
 * purchase time and SKU, and format durations and dates. The date formats use the app locale from
 * LocaleUtils, and formatMonthYear picks its pattern by that locale's country and language.
 */
package com.draderia.autoeditor.common.asset;

import android.text.TextUtils;

import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.LocaleUtils;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatKt {
	public static final int toDays(long $receiver) {
		// Integer division truncates toward zero, e.g. 90,000,000 ms gives 1 day.
		return (int) ($receiver / 86400000);
	}
	
	public static final long expiryTime(long $receiver, String billingSku) {
		Intrinsics.checkParameterIsNotNull(billingSku, "billingSku");
		Calendar calendar = Calendar.getInstance();
		Intrinsics.checkExpressionValueIsNotNull(calendar, "instance");
		calendar.setTimeInMillis($receiver);
		if ((Intrinsics.areEqual("com.draderia.autoeditor.unlock_all_7d", billingSku))) {
			calendar.add(Calendar.DATE, 7);
		} else {
			// Every SKU other than the 7-day unlock adds whole months, counted by
			// PurchaseUtils.getNoFreeCount; Calendar clamps the day, so a start on the 31st plus
			// one month lands on a shorter month's last day.
			calendar.add(Calendar.MONTH, PurchaseUtils.getNoFreeCount(false, billingSku));
		}
		return calendar.getTimeInMillis();
	}
	
	public static final String formatDuration(long $receiver) {
		String hours;
		long min;
		String minutes;
		long sec;
		String seconds;
		// Whole days are dropped first, so the hour field runs 0 to 23; e.g. 90,061,000 ms leaves
		// 3,661,000, giving hour 1, minute 1, second 1 and "01:01:01".
		long mills = $receiver % 86400000;
		long millis = mills % 3600000;
		long hour = mills / 3600000;
		if (hour > 9)
			hours = String.valueOf(hour);
		else {
			hours = "0" + hour;
		}
		min = millis / 60000;
		if (min > 9)
			minutes = String.valueOf(min);
		else {
			minutes = "0" + min;
		}
		sec = millis % 60000 / 1000;
		if (sec > 9) {
			seconds = String.valueOf(sec);
		} else {
			seconds = "0" + sec;
		}
		return hours + ":" + minutes + ":" + seconds;
	}
	
	public static final String formatMonthYear(long $receiver) {
		String expressionText;
		Date date = new Date($receiver);
		String formatted;
		Locale appLanguageLocale = LocaleUtils.getAppLocale(AppContextHolder.getAppContext());
		
		Intrinsics.checkExpressionValueIsNotNull(appLanguageLocale, "appLanguageLocale");
		// Chinese country or language gets the year-first pattern; RU, es and de use "MMM yyyy";
		// every other locale gets "MMM, yyyy".
		if (!TextUtils.equals("CN", appLanguageLocale.getCountry()) && !TextUtils.equals("zh", appLanguageLocale.getLanguage())) {
			if (!TextUtils.equals("RU", appLanguageLocale.getCountry()) && !TextUtils.equals("es", appLanguageLocale.getLanguage()) && !TextUtils.equals("de", appLanguageLocale.getLanguage()) ? true : false) {
				formatted = new SimpleDateFormat("MMM, yyyy", LocaleUtils.getAppLocale(AppContextHolder.getAppContext())).format(date);
				expressionText = "if(TextUtils.equals(\"RU\"…xt())).format(date)\n    }";
			} else {
				formatted = new SimpleDateFormat("MMM yyyy", LocaleUtils.getAppLocale(AppContextHolder.getAppContext())).format(date);
				expressionText = "if(TextUtils.equals(\"RU\"…xt())).format(date)\n    }";
			}
		} else {
			formatted = new SimpleDateFormat("yyyy年MMM", LocaleUtils.getAppLocale(AppContextHolder.getAppContext())).format(date);
			expressionText = "SimpleDateFormat(\"yyyy年M…pContext())).format(date)";
		}
		// expressionText only labels the null check's failure message.
		Intrinsics.checkExpressionValueIsNotNull(formatted, expressionText);
		return formatted;
	}
	
	public static final String formatDate(long $receiver) {
		Date date = new Date($receiver);
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", LocaleUtils.getAppLocale(AppContextHolder.getAppContext()));
		String format = sdf.format(date);
		Intrinsics.checkExpressionValueIsNotNull(format, "sdf.format(date)");
		return format;
	}
}
