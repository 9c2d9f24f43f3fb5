/*
 * Process-wide singleton over the "device_level" preferences file that keeps each int read or
 * written in a map, so later reads skip the preferences.
 */
package org.dallator.library.devicelevellib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The device-level preferences, with the values read or written kept in memory.
 */
class CachedSharedPreferences private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("device_level", Context.MODE_PRIVATE)
    private val cache = HashMap<String, Int>()

    @Synchronized
    fun getInt(key: String, defValue: Int): Int {
        // A miss reads the stored value, or defValue when absent, and caches it, so a later call
        // with another default still gets the first result.
        return cache[key] ?: prefs.getInt(key, defValue).also { cache[key] = it }
    }

    @Synchronized
    fun putInt(key: String, value: Int) {
        cache[key] = value
        prefs.edit().putInt(key, value).apply()
    }

    companion object {
        @Volatile
        private var instance: CachedSharedPreferences? = null

        fun getInstance(context: Context): CachedSharedPreferences {
            return instance ?: synchronized(this) {
                // The second check under the lock stops two threads from each building an
                // instance.
                instance ?: CachedSharedPreferences(context).also { instance = it }
            }
        }
    }
}
