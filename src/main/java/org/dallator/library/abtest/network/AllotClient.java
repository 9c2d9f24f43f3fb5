package org.dallator.library.abtest.network;

import java.io.IOException;

import org.dallator.library.abtest.ABTestingManager;
import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.scheduler.AnalyticsScheduler;
import i.af;
import i.f_2;
import i.h_2;
import i.j_2;
import i.k_2;
import i.m;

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
  private f_2 buildRequest() {
    byte[] requestBody = RequestBuilder.buildRequestBody();
    if (requestBody == null || requestBody.length == 0) {
      Logger.error(TAG, "ABTesting requestContent=null");
      return null;
    }

    String url = AbTestCore.getInstance().getUrl();
    Logger.debug(TAG, "requestABTestingCode url=" + url);
    f_2 request =
        new f_2.a_2()
            .b(url)
            .a(h_2.a(OkHttpClientAdapter.OCTET_STREAM, requestBody))
            .a();

    return request;
  }

  public AllotResponse parseResponse(byte[] response) {
    return new AllotResponse(response);
  }

  public void requestAllot(final AllotCallback callback, boolean sync) {

    if (!ABTestingManager.isRequestAllowed()) {
      return;
    }

    if (sync) {
      f_2 request = buildRequest();
      if (request == null) return;
      af call = HttpClientFactory.getClient();
      k_2 call2 = call.a(request);
      try {
        j_2 response = call2.a();
        callback.onSuccess(new AllotCallback.Result(response.h(), response.f().b()));
      } catch (Exception e) {
        e.printStackTrace();
        callback.onError(e);
      }
    } else {
      AnalyticsScheduler.getInstance().post(new Runnable() {

        @Override
        public void run() {
          f_2 request = buildRequest();
          if (request == null) {
            callback.onError(new Exception("request is null"));
            return;
          }
          af call = HttpClientFactory.getClient();
          k_2 call2 = call.a(request);

          call2.a(
              new m() {
                @Override
                public void onFailure(k_2 call, IOException e) {
                  callback.onError(e);
                }

                @Override
                public void onResponse(k_2 call, j_2 response) {
                  try{
                    callback.onSuccess(
                        new AllotCallback.Result(response.h(), response.f().b()));
                  } catch (IOException ex) {
                    onFailure(call, ex);
                  }

                }
              });
        }
      });
    }
  }
}
