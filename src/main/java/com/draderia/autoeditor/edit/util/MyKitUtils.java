package com.draderia.autoeditor.edit.util;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Finds the position of a filter or makeup entry in a list of function models by its id, returning
 * -1 when there is no match.
 */
public final class MyKitUtils {

    /**
     * 查找在列表中的下标，仅仅处理滤镜及妆容搜索，非滤镜/妆容及找不到都返回-1
     *
     * @param filterId 滤镜或妆容ID
     * @return 在列表中的下标，找不到或类型不匹配或未正确处理都返回-1
     */
    public static final int safeIndexOf(ArrayList<BaseFunctionModel> list, int filterId) {
        // index counts every element, including models of other types, so the result is a position
        // in the whole list. For example, [filter "12", other, makeup "7"] with 7 returns 2.
        int index = 0;
        for (Object element : list) {
            BaseFunctionModel model = (BaseFunctionModel) element;
            if (model instanceof FilterFunctionModel) {
                try {
                    String it = ((FilterFunctionModel) model).id;
                    // An id that does not parse as an integer throws, and that element is skipped
                    // rather than ending the search.
                    if (Integer.parseInt(it) == filterId) return index;
                } catch (Exception ignored) {
                }
            } else if (model instanceof MakeupFunctionModel) {
                try {
                    if (Integer.parseInt(((MakeupFunctionModel) model).id) == filterId) return index;
                } catch (Exception ignored) {
                }
            }
            index++;
        }
        return -1;
    }

    /**
     * 按ID查找滤镜在列表中的下标，找不到返回-1
     */
    public static final int safeIndexOf(ArrayList<BaseFunctionModel> list, String funcID) {
        int index = 0;
        for (Object element : list) {
            BaseFunctionModel model = (BaseFunctionModel) element;
            if (model instanceof FilterFunctionModel) {
                try {
                    // Only filter models are compared, using null-safe string equality, so makeup
                    // ids never match here.
                    if (Intrinsics.areEqual((Object) ((FilterFunctionModel) model).id, (Object) funcID)) {
                        return index;
                    }
                } catch (Exception ignored) {
                }
            }
            index++;
        }
        return -1;
    }
}
