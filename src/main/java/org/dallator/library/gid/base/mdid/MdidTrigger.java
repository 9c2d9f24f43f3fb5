package org.dallator.library.gid.base.mdid;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import org.dallator.library.gidsdk.util.GsonHelper;
import org.dallator.library.gid.base.GidContext;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.gid.base.observer.Event;
import org.dallator.library.gid.base.observer.StartListener;
import org.dallator.library.gid.gid.GidEvents;

/**
 * Starts a worker thread on API 29 and above, in the main process only, to initialise the
 * identifier SDK. Results come back through OnSupport and are rebroadcast locally as JSON.
 */
public class MdidTrigger implements IIdentifierListener, StartListener {

  private static final String TAG = "MdIdTrigger";
  private static final String THREAD_NAME = "Teemo_Mdid_GetDeviceThread";

  private DeviceThread deviceThread;
  private GidContext settings;
  private MdidInfo mdidInfo;

  /**
   * This instance is the listener, so the SDK's results arrive in OnSupport.
   */
  private int initSdk(Context context) {
    return MdidSdkHelper.InitSdk(context, true, this);
  }

  // 启动获取线程
  private void startDeviceThread(Context context) {
    // The field is cleared when start() throws or when run() ends, so it is non-null only while a
    // thread exists.
    deviceThread = new DeviceThread(context, System.currentTimeMillis());
    Logger.debug(TAG, "startGetDeviceThread -> start ");
    try {
      deviceThread.start();
    } catch (Exception e) {
      e.printStackTrace();
      deviceThread = null;
    }
  }

  // 处理回调结果
  @Override
  public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
    if (isSupport) {
      if (idSupplier == null) {
        return;
      }
      try {
        mdidInfo.readSupplier(idSupplier);
        if (settings != null) {
          // All three identifiers go out as one JSON string under the mdidChangedEvent extra.
          Intent intent = new Intent(GidEvents.mdidChangedEvent);
          String info = GsonHelper.toJson(mdidInfo);
          intent.putExtra(GidEvents.mdidChangedEvent, info);
          LocalBroadcastManager.getInstance(settings.getContext()).sendBroadcast(intent);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      Logger.debug(TAG, "OnSupport ->MdidSdk 不支持设备");
    }
  }

  @Override
  public void onResult(Event<String> status) {
    settings = GidContext.getInstance();
    // Below API 29 or outside the main process, mdidInfo stays null and no thread starts.
    if (Build.VERSION.SDK_INT >= 29 && settings != null && settings.isMainProcess()) {
      mdidInfo = new MdidInfo(settings);
      startDeviceThread(settings.getContext());
    }
  }

  private class DeviceThread extends Thread {

    private Context context;
    private long startTime;

    DeviceThread(Context context, long startTime) {
      MdidTrigger.this.deviceThread = this;
      this.startTime = startTime;
      this.context = context;
      setName(THREAD_NAME);
    }

    @Override
    public void run() {
      try {
        // The SDK init runs off the caller's thread. The elapsed time since construction is only
        // logged.
        int errorCode = initSdk(context);
        long endTime = System.currentTimeMillis();
        mdidInfo.onStatusCode(errorCode);

        Logger.debug(TAG, "OnDirectCallCode ->ErrorCode = " + errorCode + "# offset = " + (endTime - startTime));

      } catch (Exception exception) {
        exception.printStackTrace();
      } finally {
        deviceThread = null;
      }

    }
  }
}
