/*
 * Makes saved files visible to the system media library, either by asking the media scanner to
 * scan a path or by inserting an image row into MediaStore directly. Failures are printed and
 * swallowed.
 */
package com.draderia.library.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaScanner {
   
   public static void scanMediaFile(String filepath, Context context) {
      try {
         Uri data = Uri.parse("file://" + filepath);
         context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   public static Uri insertImage(String filepath, Context context) {
      Uri uri = null;
      try {
         // The title is the text after the last slash, so /a/b/c.jpg gives c.jpg, and a path
         // without a slash is used whole. Every row is marked image/jpeg.
         String title = filepath.substring(filepath.lastIndexOf("/")+1);
         ContentValues values = new ContentValues();
         values.put(MediaStore.Images.Media.TITLE, title);
         values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
         values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
         values.put(MediaStore.Images.Media.DATA, filepath);
         values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
         uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , values);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return uri;
   }

}
