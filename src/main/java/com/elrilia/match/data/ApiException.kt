package com.elrilia.match.data

/**
 * errorCode may be null; errorMessage becomes the exception's message.
 */
class ApiException(
    val errorCode: String?,
    errorMessage: String,
) : RuntimeException(errorMessage)
