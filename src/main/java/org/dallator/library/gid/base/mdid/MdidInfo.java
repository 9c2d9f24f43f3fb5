/*
 * Holds the OAID, VAID and AAID device identifiers plus the status code returned by the SDK init
 * call. The constructor seeds the ids from Storage, so callers see the last persisted values
 * before the SDK answers. readSupplier later overwrites them from an IdSupplier and persists each
 * non-empty id that differs from the stored one, while onStatusCode records the init result.
 */
package org.dallator.library.gid.base.mdid;

import com.bun.supplier.IdSupplier;

import org.dallator.library.gidsdk.model.DeviceInfoMarker;
import org.dallator.library.gid.base.GidContext;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.gid.base.info.GidInfo;
import org.dallator.library.gid.base.storage.Storage;
import org.dallator.library.gid.base.storage.StorageKeys;

public class MdidInfo implements DeviceInfoMarker, GidInfo.Callback {

  private static final String TAG = "MdidInfo";
  private String oaid;
  private String vaid;
  private String aaid;
  /**
   * Remains -1 until onStatusCode runs.
   */
  private int statusCode = -1;

  MdidInfo(GidContext gidContext) {
    Storage storage = gidContext.getStorage();
    oaid = storage.get(StorageKeys.OAID);
    vaid = storage.get(StorageKeys.VAID);
    aaid = storage.get(StorageKeys.AAID);
  }

  /**
   * Stores any code; codes with a known meaning also get a debug line describing them.
   */
  void onStatusCode(int errorCode) {
    statusCode = errorCode;
    if (errorCode == 1008612) {
      Logger.debug(TAG, "OnDirectCallCode ->ErrorCode = " + errorCode + "# 不支持设备");
    } else if (errorCode == 1008613) {
      Logger.debug(TAG, "OnDirectCallCode ->ErrorCode = " + errorCode + "# 加载配置文件出错");
    } else if (errorCode == 1008611) {
      Logger.debug(TAG, "OnDirectCallCode ->ErrorCode = " + errorCode + "# 不支持的设备厂商");
    } else if (errorCode == 1008614) {
      Logger.debug(TAG, "OnDirectCallCode ->ErrorCode = " + errorCode + "# 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
    } else if (errorCode == 1008615) {
      Logger.debug(TAG, "OnDirectCallCode ->ErrorCode = " + errorCode + "# 反射调用出错");
    }
  }

  void readSupplier(IdSupplier idSupplier) {
    // A null supplier leaves the current ids and storage untouched.
    if (idSupplier == null) {
      return;
    }
    try {
      if (idSupplier.isSupported()) {
        Logger.debug(TAG, "OnSupport ->MdidSdk 支持设备");
        // Writes through the GidContext singleton's storage, not through the context passed to the
        // constructor.
        GidContext settings = GidContext.getInstance();
        Storage storage = settings.getStorage();
        // The in-memory id is replaced even when empty, but storage is written only for a
        // non-empty value that differs from the stored one, so an empty reply never erases a
        // persisted id.
        oaid = idSupplier.getOAID();
        if (!oaid.isEmpty() && !oaid.equals(storage.get(StorageKeys.OAID))) {
          Logger.debug(TAG, "OnSupport ->MdidSdk OAID = " + oaid);
          storage.put(StorageKeys.OAID, oaid);
        }
        vaid = idSupplier.getVAID();
        if (!vaid.isEmpty() && !vaid.equals(storage.get(StorageKeys.VAID))) {
          Logger.debug(TAG, "OnSupport ->MdidSdk VAID = " + vaid);
          storage.put(StorageKeys.VAID, vaid);
        }
        aaid = idSupplier.getAAID();
        if (!aaid.isEmpty() && !aaid.equals(storage.get(StorageKeys.AAID))) {
          Logger.debug(TAG, "OnSupport ->MdidSdk AAID = " + aaid);
          storage.put(StorageKeys.AAID, aaid);
        }
      } else {
        Logger.debug(TAG, "OnSupport ->MdidSdk 不支持设备");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getAAID() {
    return aaid;
  }

  @Override
  public String getOAID() {
    return oaid;
  }

  @Override
  public int getStatusCode() {
    return statusCode;
  }

  @Override
  public String getVAID() {
    return vaid;
  }
}
