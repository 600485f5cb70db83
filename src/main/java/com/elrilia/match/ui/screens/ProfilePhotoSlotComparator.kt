/*
 * Sorts UserPhotoDto values by ascending slot_index, so lower slots come first.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.UserPhotoDto

internal class ProfilePhotoSlotComparator : Comparator<UserPhotoDto> {
    override fun compare(a: UserPhotoDto, b: UserPhotoDto): Int =
        compareValues(a.slot_index, b.slot_index)
}
