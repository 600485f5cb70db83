/*
 * Describes one VIP tariff by code, duration in days, three prices, highlight flag and optional
 * badge.
 */
package com.elrilia.match.ui.screens

internal data class VipPlan(
    val code: String,
    val title: String,
    val days: Int,
    val priceCoins: Int,
    val priceDiamonds: Int,
    val priceRub: Int,
    val highlight: Boolean,
    val badge: String? = null
)
