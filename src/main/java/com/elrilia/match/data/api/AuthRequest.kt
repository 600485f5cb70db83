/*
 * Carries an authentication request: password is required, while every other field is nullable and
 * defaults to null.
 */
package com.elrilia.match.data.api

data class AuthRequest(
    val username: String? = null,
    val email: String? = null,
    val password: String,
    val password_confirm: String? = null,
    val first_name: String? = null,
    val last_name: String? = null,
    val birth_date: String? = null,
    val age: Int? = null,
    val gender: String? = null
)
