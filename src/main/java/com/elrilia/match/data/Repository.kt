package com.elrilia.match.data

import com.elrilia.match.data.api.ApiEnvelope

/**
 * Returns data only if success is true and data is non-null; otherwise throws.
 */
internal fun <T> ApiEnvelope<T>.unwrap(): T =
    data
        ?.takeIf { success }
        ?: throw ApiException(error_code, message ?: "Ошибка запроса")
