/*
 * Carries the generic type List<NewFilterConfigBean> so Gson can parse the stored new-filter list.
 */
package com.draderia.autoeditor.callback;

import com.draderia.autoeditor.filter.model.entity.NewFilterConfigBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class NewFilterListTypeToken extends TypeToken<List<NewFilterConfigBean>> {
    NewFilterListTypeToken() {
    }
}
