/*
 * Computes a device level once, caches it in shared preferences and serves it to callers.
 * resolveLevel and getLevel only read the in-memory value and never start detection.
 * loadInBackground and preload load it on a new thread, while resolveLevelSync and getLevelSync
 * load it on the calling thread. loadCachedLevel reads the level, match source and failure code
 * from preferences and calls the subclass's detectLevel only on a cache miss. Subclasses call
 * setMatchSource and setFailedCode during detectLevel, and those values are saved with the level.
 */
package org.dallator.library.api

import android.content.Context
import android.os.Build
import org.dallator.library.devicelevellib.utils.CachedSharedPreferences
import org.dallator.library.strategy.LevelResolver

abstract class LevelStrategy {
    // 4 means the level has not been determined yet
    @Volatile
    private var level = 4
    /**
     * Index of the detection path that produced the level, or -1 when none is stored;
     * getMatchSourceName turns it into a name.
     */
    @Volatile
    private var matchSource = -1
    /**
     * Diagnostic code that subclasses set during detection and that is saved next to the level; -1
     * means unset.
     */
    @Volatile
    private var failedCode = -1

    protected abstract fun detectLevel(context: Context): Int

    protected fun setFailedCode(code: Int) {
        failedCode = code
    }

    fun getFailedCodeSnapshot(): Int = failedCode

    protected fun getFailedCode(): Int = failedCode

    fun resolveLevel(context: Context, fallback: LevelResolver? = null): Int {
        // Reads only memory. While the level is still 4, it asks the fallback, and it returns 4
        // when there is no fallback or the fallback gives null.
        val l = if (level == 4) (fallback?.resolveStrategy(context) ?: 4) else level
        return l
    }

    fun getLevel(context: Context): Int {
        return resolveLevel(context)
    }

    fun loadInBackground(context: Context, delayMs: Long = 0L) {
        if (level == 4) {
            val appContext = context.applicationContext
            // Uses the application context on a new thread. The level check above is not locked,
            // so two quick calls can start two threads, but the second thread returns early inside
            // the synchronized loadCachedLevel.
            Thread({
                if (delayMs > 0) {
                    Thread.sleep(delayMs)
                }
                loadCachedLevel(appContext)
            }, "LevelStrategy").start()
        }
    }

    fun resolveLevelSync(context: Context, fallback: LevelResolver? = null): Int {
        if (level == 4) {
            // Blocks the caller while preferences are read and, on a cache miss, while detection
            // runs.
            loadCachedLevel(context)
        }
        val l = if (level == 4) (fallback?.resolveStrategy(context) ?: 4) else level
        return l
    }

    fun getLevelSync(context: Context): Int {
        return resolveLevelSync(context)
    }

    fun preload(context: Context) {
        loadInBackground(context)
    }

    fun getMatchSourceName(): String {
        // While the level is undetermined, the stored source is ignored and reported as fallback.
        if (level == 4) return "fallback"
        return when (matchSource) {
            0 -> "fullCpuModelMapping"
            1 -> "mainCpuModelMapping"
            2 -> "cpuProductCompare"
            3 -> "gpuMapping"
            4 -> "cpuFreq"
            else -> "fallback"
        }
    }

    fun getMatchIndex(): Int {
        return if (level == 4) -1 else matchSource
    }



    protected fun setMatchSource(source: Int) {
        matchSource = source
    }

    protected fun getMatchSource(): Int = matchSource

    @Synchronized
    private fun loadCachedLevel(context: Context) {
        // Checked again under the lock, so a loader that finished first stops any later one from
        // detecting again.
        if (level != 4) return
        // Falls back to 17 when the version class cannot be queried
        val versionCode = try {
            val clazz = Class.forName("org.dallator.library.b.n.a")
            val method = clazz.getMethod("versionCode")
            val instance = clazz.newInstance()
            method.invoke(instance) as Int
        } catch (e: Exception) {
            17
        }

        // The keys include the SDK level and version code, so a change in either misses the cache
        // and forces detection; SDK 34 with code 17 gives device_level_34_17.
        val levelKey = "device_level_${Build.VERSION.SDK_INT}_$versionCode"
        val sourceKey = "device_level_source_code_${Build.VERSION.SDK_INT}_$versionCode"
        val failedKey = "cpu_mapping_failed_code_${Build.VERSION.SDK_INT}_$versionCode"

        val cachedLevel = CachedSharedPreferences.getInstance(context).getInt(levelKey, 4)
        matchSource = CachedSharedPreferences.getInstance(context).getInt(sourceKey, -1)
        failedCode = CachedSharedPreferences.getInstance(context).getInt(failedKey, -1)

        // A stored level with no source (-1) also counts as a miss. detectLevel updates
        // matchSource and failedCode, and both are written back after it returns.
        if (cachedLevel == 4 || matchSource == -1) {
            val detected = detectLevel(context)
            CachedSharedPreferences.getInstance(context).putInt(levelKey, detected)
            CachedSharedPreferences.getInstance(context).putInt(sourceKey, matchSource)
            CachedSharedPreferences.getInstance(context).putInt(failedKey, failedCode)
            // The level is assigned after the writes, so readers checking level != 4 see it only
            // after the values are stored.
            level = detected
        } else {
            level = cachedLevel
        }
    }
}
