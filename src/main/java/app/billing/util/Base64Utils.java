/*
 * Base64-encodes the bytes of a string, taken in the platform default charset, using Android's
 * DEFAULT flags.
 */
package app.billing.util;

import android.util.Base64;

/**
 * @Descrpiton Base64 UTIL
 *
 */
public class Base64Utils {
    public static String encodeBase64(String str){

        String result = "";
        try{
            // Any exception, including one from a null input, is printed and leaves the empty
            // result in place.
            byte[] encodeBytes = Base64.encodeToString(str.getBytes(), Base64.DEFAULT).getBytes();

            result = new String(encodeBytes);
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;

    }
}
