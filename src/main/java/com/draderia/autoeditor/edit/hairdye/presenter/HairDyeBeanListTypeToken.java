/*
 * Gson type token that lets fromJson turn the material JSON into a list of hair-dye beans.
 */
package com.draderia.autoeditor.edit.hairdye.presenter;

import com.draderia.autoeditor.edit.hairdye.model.HairDyeBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class HairDyeBeanListTypeToken extends TypeToken<List<? extends HairDyeBean>> {
    HairDyeBeanListTypeToken() {}
}
