/*
 * Produces a language-tag string for a Locale. On API 21 and later it delegates to
 * Locale.toLanguageTag(). On older releases it assembles the tag from LocaleParts and memoizes it
 * in the instance. Instances are shared per Locale through a static concurrent cache, so the
 * memoized tag is shared too.
 */
package org.dallator.remote.config.langtag;

import android.os.Build;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Locale.toLanguageTag()在API版本21之后才有.需要退化兼容之前的版本
 */
public final class LanguageTag {
    private static final String SEPARATOR = "_";

    private Locale locale;
    private String languageTag;
    private static final Map<Locale, LanguageTag> CACHE = new ConcurrentHashMap<Locale, LanguageTag>(1);

    private LanguageTag(Locale locale) {
        this.locale = locale;
    }

    public static LanguageTag forLocale(Locale locale) {
        // Double-checked lookup: the unlocked get serves the common hit, and the second get under
        // the lock keeps two threads from each creating and storing an instance for the same
        // locale.
        LanguageTag result = CACHE.get(locale);
        if (result == null) {
            synchronized (CACHE) {
                result = CACHE.get(locale);
                if (result == null) {
                    result = new LanguageTag(locale);
                    CACHE.put(locale, result);
                }
            }
        }
        return result;
    }

    /**
     * Builds a BCP 47 language tag from the parts of the locale and caches it.
     */
    private String buildLanguageTag() {
        if (languageTag != null) {
            return languageTag;
        }

        // find canonical parts
        LocaleParts lc = LocaleParts.of(locale);

        StringBuilder b = new StringBuilder();
        String token;

        // first pieces, language, script, and region
        token = lc.language();
        // Parts are joined in the order language, script, region, variants, extensions, each
        // preceded by a hyphen except the language.
        if (token.length() > 0) {
            b.append(LocaleParts.canonicalizeLanguage(token));

        }
        token = lc.script();
        if (token.length() > 0) {
            b.append("-");
            b.append(LocaleParts.canonicalizeScript(token));
        }
        token = lc.region();
        if (token.length() > 0) {
            b.append("-");
            b.append(LocaleParts.canonicalizeRegion(token));
        }

        for (String v : lc.variants()) {
            b.append("-");
            b.append(v);
        }

        for (String ext : lc.extensions()) {
            b.append("-");
            b.append(LocaleParts.canonicalizeExtension(ext));
        }

        // private use part
        token = lc.privateUse();
        if (token.length() > 0) {
            // Private use is written as "x-" plus its token, with a leading hyphen only when
            // earlier parts exist, so a locale with only private use "abc" yields "x-abc".
            if (b.length() > 0) {
                b.append("-");
            }
            b.append("x");
            b.append("-");
            b.append(token);
        }

        String result = b.toString();

        // Concurrent callers may each build a string, but only the first one stored is kept and
        // returned to all of them.
        synchronized (this) {
            if (languageTag == null) {
                languageTag = result;
            }
        }

        return languageTag;
    }

    public String toLanguageTag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return locale.toLanguageTag();
        } else {
            return buildLanguageTag();
        }
    }
}
