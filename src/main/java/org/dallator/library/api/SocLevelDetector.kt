/*
 * Detects a device tier in three stages. It first parses an SoC name from CPU info, the board name
 * or Build.HARDWARE and matches it against a CPU mapping asset. Next it looks up the GL renderer
 * in a GPU mapping asset, and last it scores the CPU frequency range. Each stage runs only while
 * the level is still 4 (unknown). The stages set the match source: 0 for an exact model, 1 for
 * family and number, 2 for the family heuristic, 3 for the GPU stage and 4 for frequency.
 * LevelStrategy caches the result, so detection normally runs once for each SDK level and version
 * code.
 */
package org.dallator.library.api

import android.content.Context
import android.os.Build
import java.util.regex.Pattern
import kotlin.math.abs
import org.dallator.library.api.model.LevelEntry
import org.dallator.library.deviceinfo.BoardInfo
import org.dallator.library.deviceinfo.CpuInfo
import org.dallator.library.deviceinfo.GpuInfo
import org.dallator.library.devicelevellib.utils.AssetReader
import org.dallator.library.devicelevellib.utils.MappingParser
import org.json.JSONArray
import org.json.JSONObject

object SocLevelDetector : LevelStrategy() {
    private const val LOW = "low"
    private const val MID = "mid"
    private const val HIGH = "high"
    private const val VERY_HIGH = "vhigh"

    private const val LEVEL_HIGH = 2
    private const val LEVEL_UNKNOWN = 4

    private const val GPU_MAPPING_FILE = "gpu_level_mapping.json"
    private const val CPU_MAPPING_FILE = "cpu_level_mapping.json"

    /**
     * Group 1 is the vendor prefix, group 2 the digits and group 3 optional word characters after
     * an optional underscore; SDM845 gives SDM, 845 and no suffix, while MT6765V gives MT, 6765
     * and V.
     */
    private const val SOC_PATTERN = "(MSM|SDM|APQ|MT|EXYNOS|UNIVERSAL|KIRIN|HI|SC)\\s?(\\d+)[_]?(\\w+)?"
    /**
     * Captures an optional capital letter plus digits after MTK, so MTK P60 gives P60.
     */
    private const val MTK_PATTERN = "MTK\\s?([A-Z]?\\d+)"

    private fun scoreToLevel(score: Float): Int {
        return when {
            // Only values above 2.5 map to a level, so 2.8 gives 2 and 2.5 stays 4.
            score > 2.5 -> LEVEL_HIGH
            else -> LEVEL_UNKNOWN
        }
    }

    private fun findLevelInJson(socName: String, json: String): Int {
        if (json.isBlank()) {
            return LEVEL_UNKNOWN
        }

        // All four keys must exist and hold arrays; bad JSON, a missing key or a wrong type
        // throws, and detectGpuLevel turns that into unknown.
        val root = JSONObject(json)
        val lowArr = MappingParser.parseStringArray(root[LOW] as JSONArray)
        val midArr = MappingParser.parseStringArray(root[MID] as JSONArray)
        val highArr = MappingParser.parseStringArray(root[HIGH] as JSONArray)
        val vhighArr = MappingParser.parseStringArray(root[VERY_HIGH] as JSONArray)

        // Checked from low to very high, so a name listed in more than one array gets the lowest
        // level (0 to 3).
        return when {
            lowArr.contains(socName) -> 0
            midArr.contains(socName) -> 1
            highArr.contains(socName) -> 2
            vhighArr.contains(socName) -> 3
            else -> LEVEL_UNKNOWN
        }
    }

    private fun findBestMatch(family: String, number: String, suffix: String, entries: List<LevelEntry>): Int {
        val fullModel = family + number + suffix
        var exact = -1
        var bestPartial = -1

        // An exact full-model match wins and ends the scan. Otherwise the highest level among
        // entries with the same family and number is kept, so sdm845 with entries sdm845a at level
        // 2 and sdm845b at level 3 gives 3.
        for (entry in entries) {
            val entrySoc = entry.family + entry.number
            val entryFull = entrySoc + entry.suffix

            if (entryFull == fullModel) {
                exact = entry.level
                break
            }
            if (entrySoc == family + number && entry.level > bestPartial) {
                bestPartial = entry.level
            }
        }

        // Nothing is recorded when neither match is found.
        return if (exact != -1) {
            setMatchSource(0)
            exact
        } else if (bestPartial != -1) {
            setMatchSource(1)
            bestPartial
        } else {
            LEVEL_UNKNOWN
        }
    }

    private fun parseSocName(soc: String): Array<String> {
        // Input is upper-cased to fit the patterns, and outputs are lower-cased to compare with
        // mapping entries. An empty number tells detectCpuLevel the parse failed.
        val upper = soc.uppercase().trim()
        var family = ""
        var number = ""
        var suffix = ""

        // Any string containing MTK takes this branch, even if a SOC_PATTERN prefix also appears
        // in it.
        if (upper.contains("MTK")) {
            family = "MTK"
            val pattern = Pattern.compile(MTK_PATTERN)
            val matcher = pattern.matcher(upper)
            if (matcher.find() && matcher.groupCount() >= 1) {
                number = matcher.group(1) ?: ""
            } else {
                family = ""
            }
        } else {
            val pattern = Pattern.compile(SOC_PATTERN)
            val matcher = pattern.matcher(upper)
            if (matcher.find() && matcher.groupCount() >= 2) {
                family = matcher.group(1) ?: ""
                number = matcher.group(2) ?: ""
                // UNIVERSAL is folded into EXYNOS, so both spellings share mapping entries.
                if (family == "UNIVERSAL") {
                    family = "EXYNOS"
                }
                // Group 3 is null when there is no suffix, which leaves the suffix empty.
                if (matcher.groupCount() >= 3) {
                    suffix = matcher.group(3) ?: ""
                }
            }
        }

        return arrayOf(family.lowercase(), number.lowercase(), suffix.lowercase())
    }

    private fun matchByFamily(family: String, number: String, suffix: String, entries: List<LevelEntry>): Int {
        var bestLevel = LEVEL_UNKNOWN
        var bestDiff = Int.MAX_VALUE

        // Only the sdm, hi and mtk families have a heuristic; any other family returns unknown.
        when (family) {
            "sdm" -> {
                val inputNum = number.toIntOrNull()
                if (inputNum != null) {
                    val inputNorm = normalizeNumber(inputNum)
                    for (entry in entries) {
                        val entryNum = entry.name.toIntOrNull()
                        if (entry.family == family && entryNum != null) {
                            // A candidate must not exceed the input and must share its normalized
                            // leading digit, and the closest one wins. For input 730, entry 710
                            // (diff 20) is picked, while 660 (leading 6) and 845 (larger) are
                            // excluded.
                            if (inputNum >= entryNum && inputNorm == normalizeNumber(entryNum)) {
                                val diff = abs(inputNum - entryNum)
                                if (diff < bestDiff) {
                                    bestDiff = diff
                                    bestLevel = entry.level
                                }
                            }
                        }
                    }
                }
            }
            "hi" -> {
                // The concatenated family, number and suffix must equal an entry name exactly, and
                // the first hit returns at once.
                val fullCode = family + number + suffix
                for (entry in entries) {
                    if (entry.name == fullCode) {
                        return entry.level
                    }
                }
            }
            "mtk" -> {
                if (number.isNotEmpty()) {
                    val inputFirst = number[0]
                    val inputNum = extractNumber(number)
                    if (inputNum != null) {
                        for (entry in entries) {
                            // Compares only mt entries whose name starts with the same character
                            // as the number, and keeps the nearest numeric tail. For p60, p70
                            // (diff 10) beats p35 (diff 25), and ties keep the earlier entry.
                            if (entry.family == "mt" && entry.name.isNotEmpty() && inputFirst == entry.name[0]) {
                                val entryNum = extractNumber(entry.name)
                                if (entryNum != null) {
                                    val diff = abs(inputNum - entryNum)
                                    if (diff < bestDiff) {
                                        bestDiff = diff
                                        bestLevel = entry.level
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return bestLevel
    }

    private fun extractNumber(s: String): Int? {
        if (s.isEmpty()) return null
        // Drops the first character and parses the rest, so p60 gives 60, while 6765 gives 765.
        return s.substring(1).toIntOrNull()
    }

    private fun normalizeNumber(num: Int): Int {
        var n = num
        // Divides until the value is at most 10: 845 gives 8, 11 gives 1, and 100 stops at 10.
        while (n > 10) {
            n /= 10
        }
        return n
    }

    private fun detectCpuLevel(context: Context): Int {
        val family: String
        val number: String
        val suffix: String

        val hardware = CpuInfo().getHardware()
        val boardName = BoardInfo(context).getBoardName()
        val buildHardware = Build.HARDWARE

        var parsed: Array<String>? = null
        // Sources are tried in order (CPU hardware, board name, Build.HARDWARE), and a later one
        // is parsed only when the earlier one gave no number.
        if (!hardware.isBlank()) {
            parsed = parseSocName(hardware)
        }
        if ((parsed == null || parsed[1].isEmpty()) && !boardName.isNullOrEmpty()) {
            parsed = parseSocName(boardName)
        }
        if ((parsed == null || parsed[1].isEmpty()) && !buildHardware.isNullOrEmpty()) {
            parsed = parseSocName(buildHardware)
        }

        if (parsed == null || parsed[1].isEmpty()) {
            setFailedCode(1)
            return LEVEL_UNKNOWN
        }

        family = parsed[0]
        number = parsed[1]
        suffix = parsed[2]

        val json = AssetReader.readAsset(context, CPU_MAPPING_FILE)
        // A blank asset returns unknown without setting a failure code.
        if (json.isBlank()) {
            return LEVEL_UNKNOWN
        }

        val entries = MappingParser.parseEntries(json)
        var level = findBestMatch(family, number, suffix, entries)
        // Code 2 is set before the heuristic and stays set even when the heuristic then succeeds
        // with source 2.
        if (level == LEVEL_UNKNOWN) {
            setFailedCode(2)

            level = matchByFamily(family, number, suffix, entries)
            if (level != LEVEL_UNKNOWN) {
                setMatchSource(2)
            }
        } else {
            setFailedCode(0)
        }

        return level
    }

    private fun detectGpuLevel(context: Context): Int {
        return try {
            val glInfo = GpuInfo(context).getGlInfo()
            // Spaces are removed before the exact lookup, so mapping names must be written without
            // spaces. A missing or non-string renderer throws and gives unknown.
            val renderer = (glInfo["gl_renderer"] as String).replace(" ", "")
            val gpuJson = AssetReader.readAsset(context, GPU_MAPPING_FILE)
            findLevelInJson(renderer, gpuJson)
        } catch (e: Exception) {
            LEVEL_UNKNOWN
        }
    }

    override fun detectLevel(context: Context): Int {
        var level = detectCpuLevel(context)

        if (level == LEVEL_UNKNOWN) {
            level = detectGpuLevel(context)
            setMatchSource(3)
        }

        if (level == LEVEL_UNKNOWN) {
            // Only the second element of the frequency range is scored.
            val freqRange = CpuInfo().getCpuFreqRange()
            level = scoreToLevel(freqRange[1].toFloat())
            if (level != LEVEL_UNKNOWN) {
                setMatchSource(4)
            }
        }

        return level
    }
}
