/*
 * One transaction record: required id, amount, type and creation time, plus an optional
 * description.
 */
package com.elrilia.match.data.api

data class WalletTransactionDto(
    val id: Int,
    val amount: Int,
    val type: String,
    val description: String? = null,
    val created_at: String
)
