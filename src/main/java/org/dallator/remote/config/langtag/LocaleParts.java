/*
 * A static factory reads each field of a Locale, keeps it only if it has the shape of the matching
 * subtag, and stores what passes for the package-private accessors. A rejected language falls back
 * to "und", while other rejected parts stay empty. The canonicalize helpers only change letter
 * case through AsciiCase and check nothing.
 */
package org.dallator.remote.config.langtag;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The parts of a Locale that go into a BCP 47 language tag; parts that are not well formed are
 * left out.
 */
final class LocaleParts {
    /**
     * Every part starts empty, so a part that fails its check is absent from the result.
     */
    private String language = "";
    private String script = "";
    private String region = "";
    private final List<String> variants = new ArrayList<>();
    private final List<String> extensions = new ArrayList<>();
    private String privateUse = "";

    private LocaleParts() {
    }

    static LocaleParts of(Locale locale) {
        LocaleParts parts = new LocaleParts();
        String language = locale.getLanguage();
        // Language must be 2 to 8 letters; e.g. the empty language of Locale.ROOT fails and
        // becomes "und", so language() is never empty.
        parts.language = isLanguage(language) ? language : "und";
        String script = locale.getScript();
        if (script.length() == 4 && AsciiCase.isAlphabetic(script)) {
            parts.script = script;
        }
        String region = locale.getCountry();
        // Region must be two letters or three digits; a three-letter or mixed region is dropped.
        if ((region.length() == 2 && AsciiCase.isAlphabetic(region)) || (region.length() == 3 && AsciiCase.isDigits(region))) {
            parts.region = region;
        }
        String variant = locale.getVariant();
        if (variant.length() > 0) {
            // The variant may hold several subtags joined by '_' or '-'; each is tested on its
            // own, so one bad subtag is dropped while the rest stay.
            Tokenizer tokenizer = new Tokenizer(variant, "_-");
            for (String token = tokenizer.firstToken(); token != null; token = tokenizer.nextToken()) {
                if (isVariant(token)) {
                    parts.variants.add(token);
                }
            }
        }
        // Copying the keys into a TreeSet orders the extensions by key; the private-use key goes
        // to privateUse instead of the list.
        for (Character key : new TreeSet<>(locale.getExtensionKeys())) {
            if (key == Locale.PRIVATE_USE_EXTENSION) {
                parts.privateUse = locale.getExtension(key);
            } else {
                parts.extensions.add(key + "-" + locale.getExtension(key));
            }
        }
        return parts;
    }

    private static boolean isLanguage(String s) {
        return s.length() >= 2 && s.length() <= 8 && AsciiCase.isAlphabetic(s);
    }

    private static boolean isVariant(String s) {
        // Accepts 5 to 8 alphanumerics, or exactly 4 starting with a digit; e.g. "1901" passes and
        // "abcd" fails.
        int len = s.length();
        return AsciiCase.isAlphanumeric(s)
                && ((len >= 5 && len <= 8) || (len == 4 && AsciiCase.isDigit(s.charAt(0))));
    }

    static String canonicalizeLanguage(String s) {
        return AsciiCase.toLowerFromUpper(s);
    }

    static String canonicalizeScript(String s) {
        return AsciiCase.toPascalCase(s);
    }

    static String canonicalizeRegion(String s) {
        return AsciiCase.toUpperFromLower(s);
    }

    static String canonicalizeExtension(String s) {
        return AsciiCase.toLowerFromUpper(s);
    }

    String language() {
        return language;
    }

    String script() {
        return script;
    }

    String region() {
        return region;
    }

    List<String> variants() {
        // Returns the live list, so changes made by a caller change this object.
        return variants;
    }

    List<String> extensions() {
        return extensions;
    }

    String privateUse() {
        return privateUse;
    }
}
