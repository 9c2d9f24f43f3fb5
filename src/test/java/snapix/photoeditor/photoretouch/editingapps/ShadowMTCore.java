package snapix.photoeditor.photoretouch.editingapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.dallator.core.MTCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Host stand-in for two native methods of the maker's core library (MTCore, libmtcore, which this host can't load):
 * the image check (a file passes when it is an image that decodes) and the request signature (an HMAC-SHA1 of the app
 * key and time, keyed by the secret, in Base64). The other native methods of MTCore keep the defaults that the
 * instrumentation gives (robolectric.properties, instrumentedPackages): init, reset and the like do nothing, isUseGPU
 * answers false (there is no GPU engine here) and getNativeVersion null. Registered in robolectric.properties.
 */
@Implements(MTCore.class)
public class ShadowMTCore {

    @Implementation
    protected static boolean checkImage(String path) {
        if (path == null) return false;
        File file = new File(path);
        BitmapFactory.Options options = HostMediaStore.bounds(file);
        if (options.outWidth <= 0 || options.outHeight <= 0) return false;
        // Decoded whole, at a size of at most 256 pixels a side.
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        Bitmap bitmap = HostMediaStore.decode(file, options);
        if (bitmap == null) return false;
        bitmap.recycle();
        return true;
    }

    /** The Authorization value of a request: Base64(HMAC-SHA1(secret, appkey + timeStamp)). */
    @Implementation
    protected static String getSignCode(String appkey, String secretStr, long timeStamp) {
        // HMAC pads a short key with zero bytes, so an empty secret is the key of one zero byte (which
        // SecretKeySpec, unlike HMAC, accepts).
        byte[] key = secretStr == null || secretStr.isEmpty() ? new byte[1] : secretStr.getBytes(StandardCharsets.UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            String message = (appkey == null ? "" : appkey) + timeStamp;
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
