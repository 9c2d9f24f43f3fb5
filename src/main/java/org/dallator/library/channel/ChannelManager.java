/*
 * Entry point that loads the channel values of the running APK once and hands out config and
 * build-info views over them. loadChannelMap reads the app's own package file through
 * ChannelFileLoader into a map cached in a volatile field, and both the ChannelConfig and
 * BuildInfo getters wrap that same map. readConfigFile instead parses an external file into a
 * config that defers to a given fallback for missing values.
 */
package org.dallator.library.channel;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ChannelManager {

    private static final boolean loggingEnabled = true;

    private static volatile Map<String, Object> cachedChannelValues;

    private static BuildInfo cachedBuildInfo;

    static final int channelBlockId = 0x71912138;

    /**
     * The signature is read from the block whose id directly follows the payload block's id.
     */
    static final int signatureBlockId = channelBlockId + 1;

    static final String channelKey = "channel";

    static final String charsetName = "UTF-8";

    private static final Object cacheLock = new Object();

    private static ChannelConfig cachedConfig;

    private ChannelManager() {
        throw new AssertionError();
    }


    /**
     * Values from the file take precedence; anything the file lacks is answered by the APK's own
     * config.
     */
    public static ChannelConfig getConfigFromFile(Context context, File file) {
        ChannelConfig channelConfig = getChannelConfig(context);
        return readConfigFile(file, channelConfig);

    }

    public static ChannelConfig readConfigFile(File file, ChannelConfig fallback) {
        Map<String, Object> info = new HashMap<>();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // A read error is logged and a config is still returned, backed by whatever info holds
            // and by the fallback.
            SwipeCallback.loadStream(is, info);
        } catch (Exception e) {
            Log.e("Eva", "getAppConfig failed:" + file.getAbsoluteFile(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return new FallbackChannelConfig(info, fallback);
    }


    public static ChannelConfig getChannelConfig(Context context) {
        return loadChannelConfig(context, loggingEnabled);
    }

    public static String getChannel(Context context) {
        return getChannelConfig(context).getChannel();
    }

    public static BuildInfo getBuildInfo(Context context) {
        return loadBuildInfo(context, loggingEnabled);
    }

    private static BuildInfo loadBuildInfo(Context context, boolean log) {
        if (cachedBuildInfo == null) {
            cachedBuildInfo = new MapBuildInfo(loadChannelMap(context, log));
        }
        return cachedBuildInfo;
    }

    private static ChannelConfig loadChannelConfig(Context context, boolean log) {
        if (cachedConfig == null) {
            cachedConfig = new MapChannelConfig(loadChannelMap(context, log));
        }
        return cachedConfig;
    }

    private static Map<String, Object> loadChannelMap(Context context, boolean log) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and a load
        // that fails with an exception still caches the possibly empty map, so later calls do not
        // retry it.
        if (cachedChannelValues == null) {
            synchronized (cacheLock) {
                if (cachedChannelValues == null) {
                    Map<String, Object> values = new HashMap<>();
                    try {
                        ChannelFileLoader.load(context, new File(context.getPackageResourcePath()), values, isVerifyEnabled(context, log));
                    } catch (Exception e) {
                        Log.e("Eva", "getChannelConfig failed.", e);
                    }
                    cachedChannelValues = values;
                }
            }
        }
        return cachedChannelValues;
    }

    /**
     * Verification runs only when the log flag is true and the eva_is_verify boolean resource is
     * set; with loggingEnabled fixed to true, the resource decides.
     */
    private static boolean isVerifyEnabled(Context context, boolean log) {
        boolean logEnabled = log;
        if (logEnabled) {
            Resources resources = context.getResources();
            logEnabled = resources.getBoolean(R.bool.eva_is_verify);
        }
        return logEnabled;
    }

}
