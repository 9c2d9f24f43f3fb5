/*
 * Gson type token that parses a JSON object into a string-to-integer HashMap.
 */
package com.draderia.autoeditor.edit.hairdye.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class IntegerMapTypeToken extends TypeToken<HashMap<String,Integer>> {
    IntegerMapTypeToken() {}
}
