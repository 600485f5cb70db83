/*
 * A page of matches; items default to empty and pagination to PageMeta().
 */
package com.elrilia.match.data.api

data class MatchesData(
    val items: List<MatchDto> = emptyList(),
    val pagination: PageMeta = PageMeta(),
)
