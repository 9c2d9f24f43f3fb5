package org.dallator.library.channel;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Keys of the channel values ("type/name", e.g. "string/eva_build_type") and reading a config
 * stream into the value map.
 */
final class SwipeCallback {

    private SwipeCallback() {
        throw new AssertionError();
    }

    static String buildKey(String type, String name) {
        return type + '/' + name;
    }

    /**
     * (type, name) of a key, or null for a key with no type.
     */
    static Pair<String, String> splitKey(String key) {
        int slash = key.indexOf('/');
        if (slash == -1) {
            return null;
        }
        return new Pair<>(key.substring(0, slash), key.substring(slash + 1));
    }

    /**
     * Reads a JSON config, as in the APK channel block, into info.
     */
    static void loadStream(InputStream is, Map<String, Object> info) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        ChannelFileLoader.parseJson(info, out.toString(ChannelManager.charsetName));
    }
}
