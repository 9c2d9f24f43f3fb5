/*
 * Builds the binary allot request body. Device and account identifiers are collected into a JSON
 * object and encrypted with the core's hex AES key. The result is framed behind a one-byte package
 * marker, a four-byte length, the app key bytes and a one-byte AES key version. Any exception
 * yields null, which AllotClient treats as a failed request.
 */
package org.dallator.library.abtest.network;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.AesCipher;
import org.dallator.library.abtest.device.ByteUtils;
import org.dallator.library.abtest.device.DeviceIdCache;
import org.dallator.library.abtest.device.LogUtil;
import org.dallator.library.abtest.logging.Logger;
import org.json.JSONObject;

class RequestBuilder {

  private static final String TAG = "ABTestingRequest";

  private static final String KEY_GID = "gid";
  private static final String KEY_MEITU_ACCOUNT = "meitu_account"; // 账号
  private static final String KEY_IMEI = "imei"; // IMEI值
  private static final String KEY_ADVERTISING_ID = "advertising_id"; // advertising_id值

  // AB测试请求body
  public static byte[] buildRequestBody() {
    try {
      AbTestCore core = AbTestCore.getInstance();
      Map<String, String> infoMap = new HashMap<>();
      // The gid entry is always present; the account entry below is added only for a non-empty
      // extra parameter.
      infoMap.put(KEY_GID, DeviceIdCache.getGid(core));

      String extraParam = core.getExtraParam();
      // 如果extraParam为空的话，不在请求信息中添加meitu_account
      if (!TextUtils.isEmpty(extraParam)) {
        infoMap.put(KEY_MEITU_ACCOUNT, extraParam);
      }

      String imei = "";
      // From Android Q on, the imei entry carries the first Android id; before Q it is the first
      // IMEI, or an empty string when none is available.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        imei = DeviceIdCache.getAndroidIds(core)[0];
      } else {
        String[] imeiArray = DeviceIdCache.getImeis(core);
        if (imeiArray != null && imeiArray.length > 0) {
          imei = imeiArray[0];
        }
      }

      infoMap.put(KEY_IMEI, imei);
      infoMap.put(KEY_ADVERTISING_ID, DeviceIdCache.getAdvertisingId(core));

      JSONObject object = new JSONObject(infoMap);
      String content = object.toString();
      Logger.debug(TAG, content);

      LogUtil.logDebug(content);

      byte[] keyBytes = ByteUtils.hexToBytes(core.getAesKey());
      // The JSON is encrypted as UTF-8 bytes, and AllotResponse decrypts replies with the same
      // key.
      byte[] encryptedData = AesCipher.encrypt(content.getBytes("utf-8"), keyBytes);

      // 1 package
      byte[] packageByte = {(byte) 0x03};

      // 2 package length
      int packageLength = 14 + encryptedData.length;
      // The length value is 14 plus the ciphertext length, so a 48-byte ciphertext gives 62.
      byte[] packageLengthByte = ByteUtils.intToBytes(packageLength, true);

      // 3 client key
      byte[] clientKeyBytes = ByteUtils.hexToBytes(core.getAppKey());

      // 4 client version
      byte[] clientVersionByte = {(byte) core.getAesVersion()};

      // Argument order is the byte order sent: marker, length, app key, AES version, ciphertext.
      return ByteUtils.concat(
          packageByte,
          packageLengthByte,
          clientKeyBytes,
          clientVersionByte,
          encryptedData);
    } catch (Exception e) {
      // Errors are only logged; the null return makes buildRequest skip the request.
      Logger.error(TAG, e.toString());
    }
    return null;
  }
}
