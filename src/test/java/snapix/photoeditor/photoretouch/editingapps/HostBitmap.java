package snapix.photoeditor.photoretouch.editingapps;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Stand-in for the phone's pixel memory order in Bitmap's raw copies. On a phone an ARGB_8888 bitmap's pixels are
 * bytes R, G, B, A (the order GL reads back, which code hands to copyPixelsFromBuffer); the host's native graphics
 * keeps B, G, R, A, so copyPixelsFromBuffer / copyPixelsToBuffer would swap red and blue (Robolectric issues 8372,
 * 10700). These two copies convert between the phone's order and the host's; the rest is Robolectric's native Bitmap.
 */
@Implements(value = Bitmap.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true,
        shadowPicker = HostBitmap.Picker.class)
public class HostBitmap extends ShadowNativeBitmap {

    /** Native graphics mode takes this shadow, legacy mode Robolectric's. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowLegacyBitmap.class, HostBitmap.class);
        }
    }

    @ForType(Bitmap.class)
    interface BitmapReflector {
        @Direct
        void copyPixelsFromBuffer(Buffer src);

        @Direct
        void copyPixelsToBuffer(Buffer dst);
    }

    @RealObject
    private Bitmap bitmap;

    @Implementation
    protected void copyPixelsFromBuffer(Buffer src) {
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !(src instanceof ByteBuffer || src instanceof IntBuffer)) {
            reflector(BitmapReflector.class, bitmap).copyPixelsFromBuffer(src);
            return;
        }
        int pixels = Math.min(bitmap.getByteCount() / 4, src.remaining() / (src instanceof ByteBuffer ? 4 : 1));
        ByteBuffer swapped = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
        for (int i = 0; i < pixels; i++) swapped.putInt(i * 4, swapRedBlue(pixel(src, src.position(), i)));
        reflector(BitmapReflector.class, bitmap).copyPixelsFromBuffer(swapped);
        src.position(src.position() + pixels * (src instanceof ByteBuffer ? 4 : 1));
    }

    @Implementation
    protected void copyPixelsToBuffer(Buffer dst) {
        int start = dst.position();
        reflector(BitmapReflector.class, bitmap).copyPixelsToBuffer(dst);
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) return;
        if (dst instanceof ByteBuffer) {
            ByteBuffer bytes = (ByteBuffer) dst;
            for (int i = start; i + 3 < dst.position(); i += 4) {
                byte red = bytes.get(i + 2);
                bytes.put(i + 2, bytes.get(i));
                bytes.put(i, red);
            }
        } else if (dst instanceof IntBuffer) {
            IntBuffer ints = (IntBuffer) dst;
            for (int i = start; i < dst.position(); i++) ints.put(i, swapRedBlue(ints.get(i)));
        }
    }

    /** Pixel i of the buffer from start as a native-order int of its four bytes. */
    private static int pixel(Buffer buffer, int start, int i) {
        if (buffer instanceof IntBuffer) return ((IntBuffer) buffer).get(start + i);
        ByteBuffer bytes = (ByteBuffer) buffer;
        int at = start + i * 4;
        return (bytes.get(at) & 0xFF) | (bytes.get(at + 1) & 0xFF) << 8 | (bytes.get(at + 2) & 0xFF) << 16
                | (bytes.get(at + 3) & 0xFF) << 24;
    }

    /** Swaps the first and third byte of a little-endian pixel: R, G, B, A and B, G, R, A. */
    private static int swapRedBlue(int pixel) {
        return pixel & 0xFF00FF00 | (pixel & 0xFF) << 16 | pixel >> 16 & 0xFF;
    }
}
