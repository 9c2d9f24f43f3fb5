/*
 * Joins the string forms of any number of objects, with null becoming "null".
 */
package com.draderia.library.common.util;

import java.util.Arrays;

public final class StringConcatUtils {
    public static final String concat(Object... args) {
        int len = args.length;
        // Fewer than four arguments use plain + concatenation. Four or more go through a
        // StringBuilder fed from a copy of the array.
        if (len < 4) {
            String res = "";

            for(int i = 0; i < len; ++i) {
                res = res + args[i];
            }

            return res;
        } else {
            return appendAll(new StringBuilder(), Arrays.copyOf(args, args.length)).toString();
        }
    }

    /**
     * Appends each argument in order to the given builder and returns that same builder.
     */
    public static final StringBuilder appendAll(StringBuilder tmp, Object... args) {
        Object[] arr = args;
        int i = 0;

        for(int j = args.length; i < j; ++i) {
            Object arg = arr[i];
            tmp.append(arg);
        }

        return tmp;
    }


}
