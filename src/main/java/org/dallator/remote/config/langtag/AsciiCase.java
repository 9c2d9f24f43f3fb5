/*
 * ASCII-only character tests and case conversions for strings: only A–Z and a–z count as letters,
 * and only 0–9 as digits. Non-ASCII letters such as 'é' are never letters here and are never
 * case-converted. The string predicates scan every character and return true for an empty string,
 * because the loop never runs. The conversion methods first find the index of the first character
 * that needs changing. They return the input instance itself when there is none; otherwise they
 * copy into a new char array and convert from that index onward.
 */
package org.dallator.remote.config.langtag;

final class AsciiCase {
    private AsciiCase() {
    }

    static boolean isAsciiLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    public static boolean isAlphanumeric(String str) {
        int len = str.length();
        for (int n = 0; n < len; n++) {
            char c = str.charAt(n);
            if (!isAlphanumeric(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two strings, ignoring ASCII case differences.
     * 
     * @param s1
     *            the first string.
     * @param s2
     *            the second string.
     * 
     * @return true if the strings are equal, false otherwise.
     */

    public static boolean equalsIgnoreCase(String s1, String s2) {
        // The same reference, including both null, is equal without scanning; a null s1 with a
        // non-null s2 throws on length().
        if (s1 == s2) {
            return true;
        }
        int len1 = s1.length();
        int len2 = s2.length();
        if (len1 != len2) {
            return false;
        }
        for (int n = 0; n < len1; n++) {
            char _c1 = s1.charAt(n);
            char _c2 = s2.charAt(n);
            // Characters are lower-cased only when they differ, so 'A' and 'a' both become 'a' and
            // match, while 'É' and 'é' stay different because only ASCII is folded.
            if (_c1 != _c2) {
                char c1 = toLowerChar(_c1);
                char c2 = toLowerChar(_c2);
                if (c1 != c2) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean isAlphanumeric(char c) {
        return isAsciiLetter(c) || isDigit(c);
    }

    static boolean isAlphabetic(String str) {
        int len = str.length();
        for (int n = 0; n < len; n++) {
            char c = str.charAt(n);
            if (!isAsciiLetter(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLowerCase(char c) {
        return c >= 'a' && c <= 'z';
    }

    static boolean isDigits(String str) {
        int len = str.length();
        for (int n = 0; n < len; n++) {
            char c = str.charAt(n);
            if (!isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    public static String toLowerFromUpper(String str) {
        int start;
        int len = str.length();
        // start ends at the first A–Z character, or at len when there is none.
        for (start = 0; start < len; start++) {
            char c = str.charAt(start);
            if (isUpperCase(c)) {
                // found the first character to convert
                break;
            }
        }
        if (start == len) {
            // nothing to convert, return the existing string
            return str;
        } else {
            // Characters before start are known not to be upper case and are copied as they are;
            // from start on each is lowered, so "enUS" gives start 2 and "enus".
            char[] chars = new char[len];
            for (int n = 0; n < len; n++) {
                char c = str.charAt(n);
                if (n >= start) {
                    c = toLowerChar(c);
                }
                chars[n] = c;
            }
            return new String(chars);
        }
    }

    static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    // first character upper case, the rest lower case
    static String toPascalCase(String str) {
        int len = str.length();
        if (len == 0) {
            return str;
        }
        int start;
        // A first character that is not a–z (upper case, digit, hyphen) is kept, and conversion
        // starts at the first A–Z after it: "USA" gives start 1 and "Usa", while "Abc" has no
        // later upper case and is returned as is. A lower-case first character sets start 0, so it
        // is raised and every later character lowered: "aBC" becomes "Abc".
        if (!isLowerCase(str.charAt(0))) {
            // first character is kept, look for the first upper case character after it
            for (start = 1; start < len; start++) {
                if (isUpperCase(str.charAt(start))) {
                    break;
                }
            }
        } else {
            start = 0;
        }
        if (start == len) {
            // nothing to convert, return the existing string
            return str;
        } else {
            char[] chars = new char[len];
            for (int n = 0; n < len; n++) {
                char c = str.charAt(n);
                if (n == 0 && start == 0) {
                    chars[n] = toUpperChar(c);
                } else if (n < start) {
                    chars[n] = c;
                } else {
                    chars[n] = toLowerChar(c);
                }
            }
            return new String(chars);
        }
    }

    private static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }

    static char toLowerChar(char c) {
        if (isUpperCase(c)) {
            // 'A'–'Z' and 'a'–'z' are 32 apart in ASCII, so 'A' (65) becomes 'a' (97); other
            // characters pass through unchanged.
            return (char) (c + 32);
        }
        return c;
    }

    static String toUpperFromLower(String str) {
        int start;
        int len = str.length();
        for (start = 0; start < len; start++) {
            char c = str.charAt(start);
            // This mirrors toLowerFromUpper: the prefix before the first a–z is copied and the
            // rest is raised, so "USen" becomes "USEN".
            if (isLowerCase(c)) {
                // found the first character to convert
                break;
            }
        }
        if (start == len) {
            // nothing to convert, return the existing string
            return str;
        } else {
            char[] chars = new char[len];
            for (int n = 0; n < len; n++) {
                char c = str.charAt(n);
                if (n >= start) {
                    c = toUpperChar(c);
                }
                chars[n] = c;
            }
            return new String(chars);
        }
    }

    static char toUpperChar(char c) {
        if (isLowerCase(c)) {
            return (char) (c - 32);
        }
        return c;
    }
}
