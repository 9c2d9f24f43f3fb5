package org.dallator.library.devicelevellib.utils

import android.content.Context

object AssetReader {
    /**
     * The asset as UTF-8 text, or "" when it is missing or unreadable.
     */
    fun readAsset(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            ""
        }
    }
}
