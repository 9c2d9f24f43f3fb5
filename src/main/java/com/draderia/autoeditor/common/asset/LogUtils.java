package com.draderia.autoeditor.common.asset;

import android.text.TextUtils;
import android.util.Log;

import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.ZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUtils {
	/**
	 * Resolved once; an empty result is looked up again on the next call.
	 */
	private static String logDirCache;

	public static String getLogDir() {
		if (TextUtils.isEmpty(logDirCache)) {
			logDirCache = StorageDirUtils.getSubCacheDir("xlog");
		}
		return logDirCache;
	}

	public static String getAppName() {
		return "ElroVan";
	}

	/**
	 * Returns null when the log dir is missing, holds no .xlog files, or zipping fails or throws.
	 * The zip is named ElroVan_yyyyMMdd.zip in the log dir, so calls on the same day target the
	 * same file.
	 */
	public static File zipLogs() {
		com.tencent.mars.xlog.Log.appenderFlush(true);
		File logDirFile = new File(getLogDir());
		if (logDirFile.exists() && logDirFile.isDirectory()) {
			List<File> files = new ArrayList<>();
			for (File file : logDirFile.listFiles()) {
				if (file.getAbsolutePath().endsWith(".xlog")) {
					files.add(file);
				}
			}

			if (!files.isEmpty()) {
				String logDirPath = getLogDir();
				String appName = getAppName();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String date = sdf.format(new Date());
				File zipFile = new File(logDirPath + "/" + appName + "_" + date
					+ ".zip");
				try {
					return ZipUtils.zipFiles(files, zipFile) ? zipFile : null;
				} catch (Throwable e) {
					Log.e("LogUtils", String.valueOf(e.getMessage()));
					return null;
				}
			}
		}

		return null;
	}
}
