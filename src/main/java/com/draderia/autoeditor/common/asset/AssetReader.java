/*
 * Reads an asset file fully into a String decoded with the platform default charset, and keeps
 * results in a process-wide map keyed by file name when asked to. Each lookup checks that map
 * before opening the asset, and any failure is rethrown unchanged without a checked declaration.
 */
package com.draderia.autoeditor.common.asset;

import android.content.res.AssetManager;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AssetReader {
	public static final AssetReader INSTANCE = new AssetReader();
	private static final Map<String, String> cache = new LinkedHashMap<String, String>();
	
	private AssetReader() {
	}
	
	public final String readAssetText(AssetManager assetManager, String fileName, boolean isCache) {
		try {
			Intrinsics.checkParameterIsNotNull(assetManager, "assetManager");
			Intrinsics.checkParameterIsNotNull(fileName, "fileName");
			Map<String, String> map = cache;
			// A cached entry is returned even when this call passes isCache false; entries are
			// only ever added by calls with isCache true.
			if (map.containsKey(fileName)) {
				return map.get(fileName);
			}
			InputStream stream = assetManager.open(fileName);
			String result;
			try {
				Intrinsics.checkExpressionValueIsNotNull(stream, "it");
				byte[] bytes = ByteStreamsKt.readBytes(stream);
				Charset charset = Charset.defaultCharset();
				Intrinsics.checkExpressionValueIsNotNull(charset, "Charset.defaultCharset()");
				result = new String(bytes, charset);
			} catch (Throwable throwable) {
				try {
					throw throwable;
				} finally {
					CloseableKt.closeFinally(stream, throwable);
				}
			}
			CloseableKt.closeFinally(stream, null);
			if (isCache) {
				map.put(fileName, result);
			}
			return result;
		} catch (Throwable thrown) {
			// Rethrows as is, so an IOException from open or read reaches the caller unwrapped.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
