package org.dallator.core.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.dallator.libmt3dface.util.StreamUtils;

/**
 * Stand-in for the maker's native asset decryption (CryptUtil). No cipher is known or written: it
 * reads the asset as it is stored, whatever the encrypted flag says. A missing asset gives null.
 */
public class CryptUtil {

    public static byte[] deCryptFile2BytesAssets(String path, boolean encrypted, AssetManager assets) {
        try (InputStream in = assets.open(path)) {
            return StreamUtils.readBytes(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String deCryptFile2StringFromAssets(String path, boolean encrypted, AssetManager assets) {
        byte[] bytes = deCryptFile2BytesAssets(path, encrypted, assets);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
