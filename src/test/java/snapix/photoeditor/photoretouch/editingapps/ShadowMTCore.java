package snapix.photoeditor.photoretouch.editingapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.dallator.core.MTCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Host stand-in for the maker's native image check (MTCore.checkImage in its native library, which this host can't
 * load): a file passes when it is an image that decodes. The other native methods of MTCore keep the defaults that the
 * instrumentation gives (robolectric.properties, instrumentedPackages). Registered in robolectric.properties.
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
}
