/*
 * Parses an allot reply, entirely in the constructor, into a length field from bytes 0-3, a status
 * code from bytes 4-5 and, for STATUS_OK, an AES-encrypted payload from byte 6 on. Input shorter
 * than six bytes leaves both numbers at 0. getData stays null unless decryption succeeds.
 */
package org.dallator.library.abtest.network;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.AesCipher;
import org.dallator.library.abtest.device.ByteUtils;
import org.dallator.library.abtest.logging.Logger;

public class AllotResponse {
  private static final String TAG = "ABTestingResponse";

  public static final int STATUS_OK = 1;
  public static final int STATUS_SERVER_ERROR = 100; // 服务器内部错误
  public static final int STATUS_PROTOCOL_ERROR = 200; // AB测试协议解析失败
  public static final int STATUS_VERSION_ERROR = 201; // 版本号错误
  public static final int STATUS_AES_KEY_VERSION_ERROR = 202; // AES秘钥版本号错误
  public static final int STATUS_BODY_PARSE_ERROR = 203; // 上报数据body解析失败

  private int packageLength; // 包长度
  private int statusCode; // 状态码
  private String data;

  AllotResponse(byte[] data) {
    // Six bytes are the minimum needed to read the length and status fields.
    if (data == null || data.length < 6) {
      Logger.error(TAG, "ABTesting response is illegal");
      return;
    }
    packageLength = ByteUtils.bytesToInt(new byte[] {data[0], data[1], data[2], data[3]}, true);
    statusCode = ByteUtils.bytesToInt(new byte[] {data[4], data[5]}, true);

    AbTestCore core =  AbTestCore.getInstance();
    if (core != null && core.isTestMode()) {
      Logger.debug(TAG, ByteUtils.toHex(data, true));
      Logger.debug(TAG, "packageLen=" + packageLength + ", statusCode=" + statusCode);
    }

    String errMsg = "";
    // Non-OK codes not listed below are logged with an empty message.
    if (statusCode != STATUS_OK) {
      switch (statusCode) {
        case STATUS_PROTOCOL_ERROR:
          errMsg = "协议解析错误";
          break;
        case STATUS_VERSION_ERROR:
          errMsg = "上报协议版本号不正常";
          break;
        case STATUS_AES_KEY_VERSION_ERROR:
          errMsg = "上报AES秘钥版本号错误";
          break;
        case STATUS_BODY_PARSE_ERROR:
          errMsg = "上报数据body解析失败";
          break;
        case STATUS_SERVER_ERROR:
          errMsg = "服务器内部错误";
          break;
      }
      Logger.error(TAG, "status error:" + statusCode + " message:" + errMsg);
    } else {
      // The payload excludes the 4-byte length and 2-byte status, so a 38-byte reply declaring 38
      // carries 32 encrypted bytes at offset 6.
      int dataLen = packageLength - 4 - 2;
      // The declared length must match the received byte count exactly; otherwise nothing is
      // decrypted and getData returns null.
      if (packageLength == data.length) {
        byte[] encryptData = new byte[dataLen];
        System.arraycopy(data, 6, encryptData, 0, dataLen);

        try {
          // Uses the same hex AES key the request was encrypted with; a failure is logged and
          // leaves data null.
          this.data = AesCipher.decrypt(
              encryptData,
              ByteUtils.hexToBytes(AbTestCore.getInstance().getAesKey()));
        } catch (Exception e) {
          Logger.error(TAG, e.toString());
        }
      } else {
        Logger.debug(TAG, "ABTesting data is null");
      }
    }
  }

  /**
   * Null unless the status was OK, the length matched and decryption succeeded.
   */
  public String getData() {
    return data;
  }

  public int getPackageLength() {
    return packageLength;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
