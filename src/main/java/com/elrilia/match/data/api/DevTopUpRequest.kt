/*
 * Request body with a single required top-up amount and no default.
 */
package com.elrilia.match.data.api

data class DevTopUpRequest(
    val amount: Int,
)
