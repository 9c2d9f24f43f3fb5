package org.dallator.library.api.model

/**
 * One SoC of a level mapping: "sdm845" gives family "sdm", number "845", suffix "", name "845".
 */
data class LevelEntry(
    val family: String,
    val number: String,
    val suffix: String,
    val name: String,
    val level: Int
)
