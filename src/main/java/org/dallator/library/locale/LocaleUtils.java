/*
 * Converts between the system Locale and the integer LANG_* codes. getLanguageCode maps the
 * default Locale to a code, and setAppLanguage turns a code into a Locale and writes it into the
 * given context's resource configuration. From Android N on, savedLocaleList holds the LocaleList
 * that LANG_SYSTEM restores. It is captured on the first setAppLanguage call unless
 * setSavedLocaleList supplied it earlier. The remaining checks read Locale.getDefault() directly.
 */
package org.dallator.library.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * APP切换语言，获取系统语言的工具类
 */
public class LocaleUtils {

    /** 跟随系统 */
    public static final int LANG_SYSTEM = 0;

    /** 简体中文 */
    public static final int LANG_SIMPLIFIED_CHINESE = 1;

    /** 繁体中文 */
    public static final int LANG_TRADITIONAL_CHINESE = 2;

    /** 英语 */
    public static final int LANG_ENGLISH = 3;

    /** 韩国语 */
    public static final int LANG_KOREAN = 4;

    /** 日本语 */
    public static final int LANG_JAPANESE = 5;

    /** 泰国语 */
    public static final int LANG_THAI = 6;

    /** 中国大陆地区语言代码 */
    public static final String CHINA_COUNTRY_CODE = "cn";
    /** 中国语言 */
    public static final String CHINESE_LANGUAGE_CODE = "zh";
    /** 泰语 */
    public static final Locale THAI_LOCALE = new Locale("th", "TH", "TH");
    /**
     * Shared by setAppLanguage and setSavedLocaleList; null until one of them sets it.
     */
    private static LocaleList savedLocaleList;

    /**
     * 获取当前系统使用的语言
     * 
     * @return 系统语言抽象码：
     *          <li>1：简体中文；
     *          <li>2：繁体中文；
     *          <li>3：英文及其他语言；
     *          <li>4：韩文；
     *          <li>5：日文；
     *          <li>6：泰文；
     */
    public static int getLanguageCode() {
        Locale locale = Locale.getDefault();
        if (locale == null || locale.getCountry() == null) {
            return LANG_ENGLISH;
        }
        // Both parts are uppercased so the checks below ignore case. Example: zh_TW gives country
        // "TW" and language "ZH", so the result is 2.
        String country = locale.getCountry().toUpperCase(locale);
        String Language = locale.getLanguage().toUpperCase(locale);
        if ("CN".equals(country) && "ZH".equals(Language)) {
            return LANG_SIMPLIFIED_CHINESE;
        } else if (("TW".equals(country) || "HK".equals(country))
                && "ZH".equals(Language)) { // 台湾或香港都使用繁体中文
            return LANG_TRADITIONAL_CHINESE;
        } else if ("EN".equals(country) || "EN".equals(Language)) {
            return LANG_ENGLISH;
        } else if ("KR".equals(country) || "KO".equals(Language)) {
            return LANG_KOREAN;
        } else if ("JP".equals(country) || "JA".equals(Language)) {
            return LANG_JAPANESE;
        } else if ("TH".equals(country)) {
            return LANG_THAI;
        }
        // Any locale not matched above, such as de_DE, gives 3.
        return LANG_ENGLISH;
    }

    /**
     * 设置app 语言国际化
     *
     * @param context 上下文
     * @param language       语言 <li>0：跟随系统； <li>1：简体中文； <li>2：繁体中文；
     *                       <li>3：英文； <li>4：韩文； <li>5日文; <li>6泰文
     */
    public static void setAppLanguage(Context context, int language) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Captured on the first call so a later LANG_SYSTEM can restore it, even after other
            // languages were applied.
            if (savedLocaleList == null) {
                savedLocaleList = LocaleList.getDefault();
            }
            if (language == LANG_SYSTEM) { // 跟随系统,
                // Restoring happens before the switch, so the default branch below reads
                // Locale.getDefault() after the saved list is reapplied.
                LocaleList.setDefault(savedLocaleList);
            }
        }
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        switch (language) {
            case LANG_SIMPLIFIED_CHINESE:
                // Locale.CHINA is zh_CN; TRADITIONAL_CHINESE below is zh_TW.
                locale = Locale.CHINA;
                break;
            case LANG_TRADITIONAL_CHINESE:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case LANG_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case LANG_KOREAN:
                locale = Locale.KOREAN;
                break;
            case LANG_JAPANESE:
                locale = Locale.JAPANESE;
                break;
            case LANG_THAI:
                locale = THAI_LOCALE;
                break;
            case LANG_SYSTEM: // 跟随系统
            default:
                // 获取系统默认locale
                locale = Locale.getDefault();
                break;
        }
        // Only the resources of the given context are updated, using their current DisplayMetrics.
        config.locale = locale;
        context.getResources().updateConfiguration(config, dm);
        return;
    }

    /**
     * 保存最原始的LocaleList设置
     * 
     * @param localeList originLocaleList
     */
    public static void setSavedLocaleList(LocaleList localeList) {
        // Call before the first setAppLanguage on N or later to replace the lazily captured list.
        // Passing null makes the next setAppLanguage call capture LocaleList.getDefault() again.
        savedLocaleList = localeList;
    }

    /**
     * 当前选择是否是中文
     *
     * @param languageCode 语言类型，参见{@link LocaleUtils#setAppLanguage(Context, int)}方法中的language 参数
     * @return true 如果选择的时中文；false 如果选择的是中文以外的其他语言
     */
    public static boolean isChineseCode(int languageCode) {
        // Only codes 1 and 2 count, so LANG_SYSTEM (0) gives false even when the system language
        // is Chinese.
        return (languageCode == LANG_TRADITIONAL_CHINESE || languageCode == LANG_SIMPLIFIED_CHINESE);
    }

    /**
     * 当前所在国对应的国家代码是否“CN”并且系统默认语言是简体中文,将简体中文和繁体中文区分开
     *
     * @return 是否是简体中文，是返回{@code true}，否则返回{@code false}
     */
    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        String currentLanguageLowerCase = locale.getLanguage();
        // The country is lowercased to match "cn". zh_CN gives true; zh_HK and zh_TW give false.
        String currentCountryLowerCase = locale.getCountry().toLowerCase();
        return CHINESE_LANGUAGE_CODE.equals(currentLanguageLowerCase)
                && CHINA_COUNTRY_CODE.equals(currentCountryLowerCase);
    }

    /**
     * 语言是否是中文
     *
     * @return 语言是中文，返回true；反之返回false
     */
    public static boolean isChineseLanguage() {
        // Checks only the language, so zh_TW and zh_HK also give true.
        return CHINESE_LANGUAGE_CODE.equals(Locale.getDefault().getLanguage());
    }
}
