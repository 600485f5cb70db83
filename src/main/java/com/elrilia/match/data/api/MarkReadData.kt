/*
 * Result of marking messages read: an updated count, the affected ids and an optional timestamp.
 */
package com.elrilia.match.data.api

data class MarkReadData(
    val updated: Int = 0,
    val ids: List<Int> = emptyList(),
    val read_at: String? = null,
)
