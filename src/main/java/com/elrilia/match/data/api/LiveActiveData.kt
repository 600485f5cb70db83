/*
 * Wraps the active live sessions as a list, empty unless given.
 */
package com.elrilia.match.data.api

data class LiveActiveData(val items: List<LiveSessionDto> = emptyList())
