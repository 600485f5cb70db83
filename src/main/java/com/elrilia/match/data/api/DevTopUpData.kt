/*
 * Result of a top-up, carrying the new balance and the granted amount; both are required.
 */
package com.elrilia.match.data.api

data class DevTopUpData(
    val balance: Int,
    val granted: Int,
)
