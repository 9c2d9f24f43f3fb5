/*
 * Fixed set of app languages, each tying a settings index to a Locale and to the string resource
 * of its display name. LOCAL has no values of its own: its constructor resolves them from the
 * system default locale when the enum loads. It takes the index, locale and resource of the
 * language it matches, or otherwise English's index and name with the system locale.
 */
package com.draderia.library.common.util;

import com.elrovan.core.StringRes;

import java.util.Locale;

public enum LanguageType {
    LOCAL(0, null, 0), ENGLISH(1, Locale.US, StringRes.settings_language_en),
    PT(2, new Locale("pt", "BR"), StringRes.settings_language_pt), ES(3,
            new Locale("es", "ES"), StringRes.settings_language_es), RU(4, new Locale("ru", "RU"),
            StringRes.settings_language_ru), ZH_HANS(5, Locale.SIMPLIFIED_CHINESE,
            StringRes.settings_language_zh_hans), DE(6, Locale.GERMAN,
            StringRes.settings_language_de);

    private Locale locale;
    private int languageRes;
    private int index;

    /**
     * Falls back to the system locale when no index or locale is given.
     */
    LanguageType(int _index, Locale _locale, int _languageRes) {
        // Index 0 or a null locale means the values are taken from the system at this moment;
        // later system changes reach LOCAL only if resolveLocale is called again.
        if ((_index == 0) || (_locale == null)) {
            this.resolveLocale();
        } else {
            locale = _locale;
            languageRes = _languageRes;
            this.index = _index;
        }
    }

    /**
     * get language locale.
     * 
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * String resource of the language's display name.
     */
    public int getLanguageRes() {
        return languageRes;
    }

    /**
     * get language index
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * get language locale based on user selection in system setting.
     */
    public void resolveLocale() {
        // Writes onto the constant it is called on, so calling it on any constant other than LOCAL
        // replaces that constant's fixed values for the whole process.
        String language = Locale.getDefault().getLanguage();
        // Only the language part of the default locale is compared, and regional variants collapse
        // to one locale. Examples: pt_PT gives pt-BR with index 2; any zh locale gives simplified
        // Chinese with index 5; an unlisted one such as fr keeps the default locale but takes the
        // English name and index 1.
        if (Locale.US.getLanguage().equals(language)) { 
            this.locale = Locale.getDefault();
            this.languageRes = StringRes.settings_language_en;
            index = 1;
        } else if ((new Locale("pt", "BR").getLanguage().equals(language))
                || (new Locale("pt", "PT").getLanguage().equals(language))) {
            this.locale = new Locale("pt", "BR");
            this.languageRes = StringRes.settings_language_pt;
            index = 2;
        } else if (new Locale("ru", "RU").getLanguage().equals(language)) {
            this.locale = new Locale("ru", "RU");
            this.languageRes = StringRes.settings_language_ru;
            index = 4;
        } else if (new Locale("es", "ES").getLanguage().equals(language)) {
            this.locale = new Locale("es", "ES");
            this.languageRes = StringRes.settings_language_es;
            index = 3;
        } else if ((Locale.GERMAN.getLanguage().equals(language))
                || (Locale.GERMANY.getLanguage().equals(language))) {
            this.locale = Locale.GERMAN;
            this.languageRes = StringRes.settings_language_de;
            index = 6;
        } else if (Locale.CHINESE.getLanguage().equals(language)) {
            this.locale = Locale.SIMPLIFIED_CHINESE;
            this.languageRes = StringRes.settings_language_zh_hans;
            index = 5;
        } else {
            this.locale = Locale.getDefault();
            this.languageRes = StringRes.settings_language_en;
            index = 1;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Language{")
                .append("languageIndex=")
                .append(index)
                .append(", locale='")
                .append(locale.getLanguage())
                .append("', languageRes=")
                .append(languageRes)
                .append("}");
        return sb.toString();
    }
}
