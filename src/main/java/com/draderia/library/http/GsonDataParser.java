/*
 * Deserializes the whole response text into the request's model class and marks success with code
 * "0" and an empty message, the same success code ApiResponseParser checks.
 */
package com.draderia.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonDataParser implements DataParser {

  @Override
  public <T> void parse(HttpRequest<T> request, String response)
      throws JsonSyntaxException {
    // Empty or null text throws here, which HttpManager reports as INNER_ERROR.
    if (TextUtils.isEmpty(response)) {
      throw new NullPointerException("DataParser parse method params response is null or empty");
    }
    request.code = "0";
    request.message = "";
    request.data = new Gson().fromJson(response, request.getModelClass());
  }

}
