package org.dallator.countrylocation;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the params form-encoded to the location service and returns the response body, or null.
 */
class HttpRequester {

  String request(String url, Map<String, Object> params, int timeoutMillis) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    HttpURLConnection connection = null;
    try {
      StringBuilder body = new StringBuilder();
      if (params != null) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
          if (body.length() > 0) {
            body.append('&');
          }
          body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
              .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
      }
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(timeoutMillis);
      connection.setReadTimeout(timeoutMillis);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = connection.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream result = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int bytes;
      while ((bytes = in.read(buffer)) > 0) {
        result.write(buffer, 0, bytes);
      }
      in.close();
      return result.toString("UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
