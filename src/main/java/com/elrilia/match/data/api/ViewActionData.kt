/*
 * Two result flags, recorded and dedup, both false unless supplied.
 */
package com.elrilia.match.data.api

data class ViewActionData(
    val recorded: Boolean = false,
    val dedup: Boolean = false,
)
