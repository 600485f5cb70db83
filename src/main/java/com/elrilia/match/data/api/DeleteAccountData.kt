/*
 * Result of account deletion, with an optional deletion timestamp and an already flag that
 * defaults to false.
 */
package com.elrilia.match.data.api

data class DeleteAccountData(
    val deleted_at: String? = null,
    val already: Boolean = false,
)
