/*
 * Finds the current process name by reading /proc/<pid>/cmdline, caching both the pid and the name
 * in static fields.
 */
package app.remote.device;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {
    private static int pid;
    private static String processName;

    private static BufferedReader openProcFile(String filename) throws IOException {
        // Lifts the thread's StrictMode disk-read ban only while the file is opened, then restores
        // the previous policy even if opening throws.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            return new BufferedReader(new FileReader(filename));
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static String getProcessName() {
        if (processName == null) {
            if (pid == 0) {
                pid = android.os.Process.myPid();
            }

            // A failed read leaves processName null, so the next call reads the file again.
            processName = readProcessName(pid);
        }

        return processName;
    }

    private static String readProcessName(int pid) {
        String r = null;
        // A non-positive pid yields null without touching the file system.
        if (0 >= pid) {
            return null;
        }

        BufferedReader reader = null;
        try {
            final String filename = "/proc/" + pid + "/cmdline";
            reader = openProcFile(filename);
            // trim also strips leading and trailing NUL characters, since they sort below the
            // space character, so NUL padding at the ends of cmdline is removed.
            r = reader.readLine().trim();
        } catch (IOException ignore) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                    // ignore
                }
            }
        }

        return r;
    }
}
