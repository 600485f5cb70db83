/*
 * Generic response wrapper: success flag, optional message, typed payload, error code.
 */
package com.elrilia.match.data.api

data class ApiEnvelope<T>(
    val success: Boolean = false,
    val message: String? = null,
    val data: T? = null,
    val error_code: String? = null
)
