/*
 * Groups one page of transaction records with its page metadata and a balance.
 */
package com.elrilia.match.data.api

data class WalletHistoryData(
    val items: List<WalletTransactionDto> = emptyList(),
    val pagination: PageMeta = PageMeta(),
    val balance: Int = 0
)
