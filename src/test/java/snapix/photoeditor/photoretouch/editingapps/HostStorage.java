package snapix.photoeditor.photoretouch.editingapps;

import android.content.Context;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Host stand-in for the phone's storage: external storage mounted (its DCIM, Pictures and Download folders made), and
 * free space on it and on the app's internal storage (StatFs: 64 GB, 32 GB free), which Robolectric reports as zero.
 */
public final class HostStorage {

    private static final int BLOCKS = (int) (64L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);

    private HostStorage() {
    }

    public static void install(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(external, Environment.MEDIA_MOUNTED);
        for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS}) {
            new File(external, dir).mkdirs();
        }
        for (File root : new File[] {new File("/"), external, context.getDataDir(), context.getExternalFilesDir(null)}) {
            if (root != null) ShadowStatFs.registerStats(root, BLOCKS, BLOCKS / 2, BLOCKS / 2);
        }
    }
}
