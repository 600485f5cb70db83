/*
 * Orders gifts by ascending price; gifts with equal prices compare as zero.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.GiftDto

import kotlin.comparisons.compareValues

internal class GiftPriceComparator : Comparator<GiftDto> {
    override fun compare(a: GiftDto, b: GiftDto): Int = compareValues(a.price, b.price)
}
