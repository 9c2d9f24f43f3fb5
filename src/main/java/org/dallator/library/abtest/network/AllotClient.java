/*
 * Sends the encrypted allot request and hands the raw HTTP result to an AllotCallback.
 * requestAllot first checks ABTestingManager.isRequestAllowed. In sync mode it builds and executes
 * the request on the calling thread. Otherwise it posts a task to AnalyticsScheduler that builds
 * the request there and enqueues it with OkHttp. Decoding the body is left to the caller through
 * parseResponse.
 */
package org.dallator.library.abtest.network;

import java.io.IOException;

import org.dallator.library.abtest.ABTestingManager;
import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.scheduler.AnalyticsScheduler;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

/*
 *  ABTesting 协议功能
 */
public class AllotClient {

  private static final String TAG = "ABTestingAPI";

  public static final String ALLOT_URL = "https://ext.abservice.example/ab_allot";
  public static final String TEST_ALLOT_URL = "http://ext.test.abservice.example/ab_allot";

  public AllotClient() {
  }

  // 请求AB测试组件 返回结果
  private Request buildRequest() {
    // A null or empty body means building or encryption failed, so no request is made and callers
    // report an error.
    byte[] requestBody = RequestBuilder.buildRequestBody();
    if (requestBody == null || requestBody.length == 0) {
      Logger.error(TAG, "ABTesting requestContent=null");
      return null;
    }

    // The endpoint comes from the core, not from the URL constants above.
    String url = AbTestCore.getInstance().getUrl();
    Logger.debug(TAG, "requestABTestingCode url=" + url);
    Request request =
        new Request.Builder()
            .url(url)
            .post(RequestBody.create(OkHttpClientAdapter.OCTET_STREAM, requestBody))
            .build();

    return request;
  }

  public AllotResponse parseResponse(byte[] response) {
    return new AllotResponse(response);
  }

  public void requestAllot(final AllotCallback callback, boolean sync) {

    // When not allowed, the method returns without calling either callback method, so callers get
    // no reply at all.
    if (!ABTestingManager.isRequestAllowed()) {
      return;
    }

    if (sync) {
      Request request = buildRequest();
      if (request == null) {
        callback.onError(new Exception("request is null"));
        return;
      }
      OkHttpClient client = HttpClientFactory.getClient();
      Call call = client.newCall(request);
      // Any exception in this block, including one thrown by onSuccess itself, is passed to
      // onError.
      try {
        Response response = call.execute();
        // Non-2xx responses still go to onSuccess, so callers must check Result.getCode().
        callback.onSuccess(new AllotCallback.Result(response.code(), response.body().bytes()));
      } catch (Exception e) {
        e.printStackTrace();
        callback.onError(e);
      }
    } else {
      // Building the request, encryption included, runs on the scheduler rather than the caller's
      // thread; OkHttp then delivers the reply on its own threads.
      AnalyticsScheduler.getInstance().post(new Runnable() {

        @Override
        public void run() {
          Request request = buildRequest();
          if (request == null) {
            callback.onError(new Exception("request is null"));
            return;
          }
          OkHttpClient client = HttpClientFactory.getClient();
          Call call = client.newCall(request);

          call.enqueue(
              new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                  callback.onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                  try{
                    callback.onSuccess(
                        new AllotCallback.Result(response.code(), response.body().bytes()));
                  } catch (IOException ex) {
                    // A failure while reading the body takes the same error path as a network
                    // failure.
                    onFailure(call, ex);
                  }

                }
              });
        }
      });
    }
  }
}
