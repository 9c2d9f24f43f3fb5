/*
 * Reports total RAM in megabytes, read once from the first line of /proc/meminfo and cached in
 * kilobytes for later calls. The cache check and the read run under the class lock, so concurrent
 * first calls read the file only once.
 */
package org.dallator.library.camera.util2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {
    private static final String TAG = "MTCSDCardUtil";


    private static long cachedTotalMemory;

    public static long getTotalMemoryMb() {
        synchronized (MemoryUtil.class) {
            // Zero means "not loaded". If the file is empty or cannot be read, the cache stays 0,
            // this call returns 0 and the next call tries again.
            if (cachedTotalMemory == 0) {
                String path = "/proc/meminfo";
                String firstLine = null;
                int totalRam = 0;
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(path), 8);
                    firstLine = reader.readLine();
                    if (firstLine != null) {
                        // first line holds the total memory in kB, between ':' and 'k'
                        totalRam = Integer.parseInt(firstLine.substring(firstLine.indexOf(58) + 1, firstLine.indexOf(107)).trim());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (firstLine != null) {
                    cachedTotalMemory = (long) totalRam;
                    StrategyLog.debug(TAG, ">>>total memory=" + cachedTotalMemory);
                }
            }
            // Integer division truncates; for example, a cached 3809764 kB gives 3720 MB.
            return cachedTotalMemory / 1024;
        }
    }
}
