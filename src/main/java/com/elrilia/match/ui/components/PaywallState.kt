/*
 * Carries a paywall's kind, price and balance, with busy defaulting to false.
 */
package com.elrilia.match.ui.components

data class PaywallState(
    val kind: PaywallKind,
    val price: Int,
    val balance: Int,
    val busy: Boolean = false,
)
