package org.dallator.library.devicelevellib.utils

import org.dallator.library.api.model.LevelEntry
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the level mapping files: {"low": [...], "mid": [...], "high": [...], "vhigh": [...]},
 * each list holding SoC names such as "sdm845" or "mt6765"; the list gives the level 0..3.
 */
object MappingParser {
    private val LEVELS = arrayOf("low", "mid", "high", "vhigh")
    private val MODEL = Regex("([a-z]+)(\\d+)(\\w*)")

    fun parseStringArray(array: JSONArray): List<String> {
        val list = ArrayList<String>(array.length())
        for (i in 0 until array.length()) {
            list.add(array.optString(i))
        }
        return list
    }

    fun parseEntries(json: String): List<LevelEntry> {
        val root = JSONObject(json)
        val entries = ArrayList<LevelEntry>()
        for ((level, key) in LEVELS.withIndex()) {
            val array = root.optJSONArray(key) ?: continue
            for (model in parseStringArray(array)) {
                val match = MODEL.matchEntire(model.trim().lowercase()) ?: continue
                val (family, number, suffix) = match.destructured
                entries.add(LevelEntry(family, number, suffix, number + suffix, level))
            }
        }
        return entries
    }
}
