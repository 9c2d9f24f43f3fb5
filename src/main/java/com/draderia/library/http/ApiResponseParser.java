/*
 * Parses an envelope-style JSON response: the top level must be an object with string "code" and
 * "message" members, and only when code is "0" is the "data" member deserialized with Gson into
 * the request's model class; any other code leaves data untouched.
 */
package com.draderia.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class ApiResponseParser implements DataParser {

  @Override
  public <T> void parse(HttpRequest<T> request, String response)
      throws JsonSyntaxException {
    if (TextUtils.isEmpty(response)) {
      throw new NullPointerException("DataParser parse method params response is null or empty");
    }
    JsonParser parser = new JsonParser();
    // A top-level array or primitive fails this cast, and a missing "code" or "message" throws
    // NullPointerException; HttpManager turns either into INNER_ERROR.
    JsonObject jsonObject = (JsonObject) parser.parse(response);
    String code = jsonObject.get("code").getAsString();
    request.code = code;
    request.message = jsonObject.get("message").getAsString();
    if ("0".equals(code)) {
      request.data = new Gson().fromJson(jsonObject.get("data"), request.getModelClass());
    }
  }
}
