package com.elrilia.match.data

/**
 * errorCode may be null; message becomes the exception's message.
 */
class ApiException(
    val errorCode: String?,
    message: String,
) : RuntimeException(message)
