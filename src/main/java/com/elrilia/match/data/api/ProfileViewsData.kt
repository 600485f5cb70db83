/*
 * One page of viewers with paging, a VIP flag and locked count.
 */
package com.elrilia.match.data.api

data class ProfileViewsData(
    val items: List<ProfileViewItem> = emptyList(),
    val pagination: PageMeta = PageMeta(),
    val is_vip: Boolean = false,
    val locked_count: Int = 0
)
