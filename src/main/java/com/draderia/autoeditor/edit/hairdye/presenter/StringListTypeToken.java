/*
 * Gson type token that parses a JSON array into a list of strings.
 */
package com.draderia.autoeditor.edit.hairdye.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<String>> {
    StringListTypeToken() {}
}
