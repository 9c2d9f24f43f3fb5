/*
 * Collects GPU details on Android from three places: the GL ES version from ActivityManager, the
 * renderer, vendor and extension strings from a short-lived 1x1 offscreen EGL surface, and the
 * clock range and governor from kernel sysfs and procfs files. Each frequency reader returns a
 * "min-max" string, or an empty string when its file is missing, unreadable or unparsable.
 * getGpuClockSpeed tries these readers in a fixed order and keeps the first result that is not
 * empty. Read errors are caught and discarded, so no public method throws because of a file.
 */
package org.dallator.library.deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import org.dallator.library.gl.EglCore
import org.dallator.library.gl.OffscreenSurface as EglSurface
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.regex.Pattern
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

class GpuInfo(private val context: Context) {

    /**
     * Keys of the map built by getGlInfo.
     */
    companion object {
        const val KEY_RENDERER = "gl_renderer"
        const val KEY_VENDOR = "vendor"
        const val KEY_EXTENSIONS = "extensions"
    }

    /**
     * Reads the first line of each file, trims it and joins the two as "min-max", so files holding
     * "180000000" and "600000000" give "180000000-600000000". If the min file has no line, only
     * the max value is returned with no dash. If the max file has no line, the result keeps a
     * trailing dash.
     */
    private fun readClockRange(minFile: String, maxFile: String): String {
        val sb = StringBuilder()
        val min = File(minFile)
        val max = File(maxFile)

        // Both min and max files must exist
        if (min.exists() && min.canRead() && max.exists() && max.canRead()) {
            try {
                val rminFile = BufferedReader(InputStreamReader(FileInputStream(min), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)

                rminFile.use {
                    // The max reader is opened inside the min reader's use block, so the min
                    // reader is closed even when opening the max file fails.
                    val rmaxFile = BufferedReader(InputStreamReader(FileInputStream(max), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
                    rmaxFile.use {
                        rminFile.readLine()?.let { line ->
                            sb.append(line.trim { it <= ' ' })
                            sb.append("-")
                        }
                        rmaxFile.readLine()?.let { line ->
                            sb.append(line.trim { it <= ' ' })
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        return sb.toString()
    }

    /**
     * Returns the GL of the EGL context current on the calling thread, so getGlInfo must make its
     * surface current before calling this.
     */
    private fun getCurrentGl(): GL10? {
        val egl = EGLContext.getEGL() as EGL10
        val glContext = egl.eglGetCurrentContext() ?: return null
        return glContext.gl as GL10
    }

    private fun readAvailableFrequencies(): String {
        var ret = ""
        val frequencies = File("/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies")
        if (frequencies.exists() && frequencies.canRead()) {
            try {
                val rfFile = BufferedReader(InputStreamReader(FileInputStream(frequencies), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)

                rfFile.use {
                    val sb = StringBuilder()
                    var line = rfFile.readLine()
                    // Lines are joined with no separator, so only a list on one line, separated
                    // by commas or whitespace, splits as intended.
                    while (line != null) {
                        sb.append(line)
                        line = rfFile.readLine()
                    }
                    if (sb.isNotBlank()) {
                        // First and last entries are taken as listed, not sorted, so "600000000
                        // 510000000 180000000" gives "600000000-180000000". A single value gives
                        // "" because a range needs at least two entries.
                        val freqStrings = sb.trim().split("[,\\s]+".toRegex())
                        if (freqStrings.size > 1) {
                            ret = freqStrings[0] + "-" + freqStrings[freqStrings.size - 1]
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        return ret
    }

    private fun readOppDumpRange(): String {
        var ret = ""
        val frequencies = File("/proc/gpufreq/gpufreq_opp_dump")
        if (frequencies.exists() && frequencies.canRead()) {
            try {
                val rfFile = BufferedReader(InputStreamReader(FileInputStream(frequencies), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
                rfFile.use {
                    var line = rfFile.readLine()
                    // Only the first "freq = N" match on each line is used; group 2 holds the
                    // digits.
                    val pat = "(freq)\\s+=\\s+(\\d+)"
                    val regex = Pattern.compile(pat)
                    val freqs = mutableListOf<Int>()
                    while (line != null) {
                        val matched = regex.matcher(line)
                        if (matched.find())
                            freqs.add(matched.group(2)!!.toInt())
                        line = rfFile.readLine()
                    }
                    if (freqs.size > 1) {
                        // Sorting makes the result independent of file order, so values 850000,
                        // 300000 and 500000 give "300000-850000".
                        freqs.sort()
                        ret = freqs[0].toString() + "-" + freqs[freqs.size - 1].toString()
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        return ret
    }

    private fun readDevfreqRange(): String {
        return readClockRange(
            "/sys/class/devfreq/gpufreq/min_freq",
            "/sys/class/devfreq/gpufreq/max_freq",
        )
    }

    private fun readKgslDevfreqRange(): String {
        return readClockRange(
            "/sys/class/kgsl/kgsl-3d0/devfreq/min_freq",
            "/sys/class/kgsl/kgsl-3d0/devfreq/max_freq",
        )
    }

    private fun readGpusysfsRange(): String {
        return readClockRange(
            "/sys/devices/platform/gpusysfs/gpu_min_clock",
            "/sys/devices/platform/gpusysfs/gpu_max_clock",
        )
    }

    private fun readMaliDvfsRange(): String {
        var ret = ""
        val frequencies = File("/sys/module/mali/parameters/mali_dvfs")
        if (frequencies.exists() && frequencies.canRead()) {
            try {
                val rfFile = BufferedReader(InputStreamReader(FileInputStream(frequencies), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)

                rfFile.use {
                    val freqs = mutableListOf<Int>()
                    val sb = StringBuffer()
                    var line = rfFile.readLine()
                    while (line != null) {
                        sb.append(line)
                        line = rfFile.readLine()
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        val clockSpeedStr = sb.toString().trim { it <= ' ' }
                        // dropLastWhile removes empty trailing entries left by a trailing comma.
                        // Any entry that is not a plain integer, including one with spaces, throws
                        // NumberFormatException, which is caught, so the method returns "".
                        val clockSpeed = clockSpeedStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (speedString in clockSpeed) {
                            freqs.add(speedString.toInt())
                        }
                    }
                    // A single value gives "" because a range needs at least two values.
                    if (freqs.size > 1) {
                        freqs.sort()
                        ret = freqs[0].toString() + "-" + freqs[freqs.size - 1].toString()
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        return ret
    }

    /**
     * Returns "" when the activity service is unavailable. Otherwise it returns the GL ES version
     * string from the device configuration.
     */
    fun getGlEsVersion(): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return if (activityManager != null) {
            val info = activityManager.deviceConfigurationInfo
            info.glEsVersion
        } else {
            ""
        }
    }

    fun getGovernor(): String {
        var ret = ""

        // Only the first line of this file is returned, untrimmed. The method returns "" when the
        // file is missing, empty or unreadable.
        val governor = File("/sys/class/kgsl/kgsl-3d0/devfreq/governor")
        if (governor.exists() && governor.canRead()) {
            try {
                val reader = BufferedReader(InputStreamReader(FileInputStream(governor), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
                reader.use {
                    reader.readLine()?.let {
                        ret = it
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        
        return ret
    }

    fun getGpuClockSpeed(): String {
        var ret = ""
        // Sources are tried in order; later ones are only read when the earlier ones yield nothing
        for (readRange in arrayOf(::readKgslDevfreqRange, ::readDevfreqRange, ::readGpusysfsRange, ::readOppDumpRange, ::readMaliDvfsRange)) {
            val clockSpeedPair = readRange()
            if (!TextUtils.isEmpty(clockSpeedPair)) {
                ret = clockSpeedPair
                break
            }
        }
        // The available-frequencies list is tried only after all five range sources return "".
        if (TextUtils.isEmpty(ret))
            ret = readAvailableFrequencies()
        return ret
    }

    fun getGlInfo(): Map<String, Any> {
        var vendor = ""
        var extensions: List<String> = emptyList()
        var renderer = ""

        // A dedicated EGL context and a 1x1 offscreen surface give a current context, which
        // glGetString needs, without any window. The surface is released before the core that
        // created it.
        val core =  EglCore.Builder().build()
        val surface = EglSurface(core,1, 1)
        surface.makeCurrent()
        getCurrentGl()?.let { gl ->
            renderer = gl.glGetString(GL10.GL_RENDERER)
            vendor = gl.glGetString(GL10.GL_VENDOR)
            // The extensions string is split on runs of whitespace into a list, one name per
            // element.
            extensions = gl.glGetString(GL10.GL_EXTENSIONS).split("\\s+".toRegex())
        }
        surface.release()
        core.release()

        // Renderer and vendor are stored as Strings and extensions as a List<String>. If no GL is
        // current, the map holds the empty defaults.
        return HashMap<String, Any>().apply {
            put(KEY_RENDERER, renderer)
            put(KEY_VENDOR, vendor)
            put(KEY_EXTENSIONS, extensions)
        }
    }
}
