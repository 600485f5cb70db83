/*
 * Carries a requested plan length in days, seven when not given.
 */
package com.elrilia.match.data.api

data class VipPurchaseRequest(
    val plan_days: Int = 7
)
