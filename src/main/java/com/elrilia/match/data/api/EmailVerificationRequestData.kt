/*
 * Result of an email verification request; by default nothing was sent and the email was not
 * already verified.
 */
package com.elrilia.match.data.api

data class EmailVerificationRequestData(
    val email: String = "",
    val sent: Boolean = false,
    val already_verified: Boolean = false,
)
