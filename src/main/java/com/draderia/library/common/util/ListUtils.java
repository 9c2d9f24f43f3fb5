/*
 * Null-safe check that a list has at least one element.
 */
package com.draderia.library.common.util;

import java.util.List;

public class ListUtils {
    public ListUtils() {
    }

    public static boolean isNotEmpty(List list){
        return list != null && list.size() > 0;
    }
}
