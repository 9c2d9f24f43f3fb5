/*
 * Joins any number of strings, in order, into one result.
 */
package app.billing.util;

public class StringUtils {

    /**
     * Concatenates the strings; four or more are joined with a StringBuilder.
     */
    public static String concat(String... str) {
        // Fewer than four parts use plain concatenation, and zero parts give the empty string; on
        // either branch, a null part becomes the text "null".
        if (str.length < 4) {
            int len = str.length;
            String result = "";
            for (int i = 0; i < len; i ++) {
                result += str[i];
            }
            return result;
        } else {
            StringBuilder builder = new StringBuilder();
            return appendAll(builder, str).toString();
        }
    }



    public static StringBuilder appendAll(StringBuilder builder, String... str) {
        int len = str.length;
        for (int i = 0; i < len; i ++) {
            builder.append(str[i]);
        }
        return builder;
    }
}
