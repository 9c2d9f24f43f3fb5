/*
 * Checks that external storage is readable and that StorageUtil reports enough space, showing a
 * toast with the matching message when either check fails.
 */
package com.draderia.library.common.util;

import android.content.Context;

import com.elrovan.core.StringRes;
import org.dallator.library.storage.StorageUtil;

public class PermissionChecker {

   /**
    * Check sdcard storage.
    * 
    * @return true if pass
    */
   public static boolean checkStoragePermission(Context context) {
      boolean result = false;
      int toastRes = 0;
      // Unreadable storage is reported first; the space check runs only when storage is readable.
      if (!StorageUtil.isExternalStorageReadable()) {
         toastRes = StringRes.storageUnavailableRes;
      } else if (StorageUtil.hasEnoughSpace(25)) {
         result = true;
      } else {
         toastRes = StringRes.storagePermissionRes;
      }
      if (!result) {
         ToastUtils.showToastRes(context, toastRes);
      }
      return result;
   }

}
