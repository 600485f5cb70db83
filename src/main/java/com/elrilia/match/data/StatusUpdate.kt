/*
 * Carries one status change for the listed message ids within a match.
 */
package com.elrilia.match.data

data class StatusUpdate(
    val matchId: Int,
    val ids: List<Int>,
    val readerId: Int?,
    val at: String?,
    val kind: StatusKind,
)
