/*
 * Holds one user's profile as a plain data class in which only id and username must be supplied
 * and every other property has a default, so partial user records can be built. Dates and times
 * such as birth_date, vip_until and last_seen stay unparsed strings.
 */
package com.elrilia.match.data.api

/**
 * The is_ and verified flags default to false, so an omitted value reads as false, while
 * daily_bonus_available is a nullable Boolean where null stays distinct from false; photos
 * defaults to an empty list, never null.
 */
data class UserDto(
    val id: Int,
    val username: String,
    val first_name: String? = null,
    val last_name: String? = null,
    val email: String? = null,
    val age: Int? = null,
    val birth_date: String? = null,
    val gender: String? = null,
    val bio: String? = null,
    val status_text: String? = null,
    val smoking: String? = null,
    val alcohol: String? = null,
    val relationship_status: String? = null,
    val religion: String? = null,
    val height_cm: Int? = null,
    val education: String? = null,
    val children_attitude: String? = null,
    val avatar: String? = null,
    val photos: List<UserPhotoDto> = emptyList(),
    val is_vip: Boolean = false,
    val vip_until: String? = null,
    val is_boosted: Boolean = false,
    val is_online: Boolean = false,
    val email_verified: Boolean = false,
    val identity_verified: Boolean = false,
    val celebrity_verified: Boolean = false,
    val last_seen: String? = null,
    val likes_today: Int? = null,
    val first_messages_today: Int? = null,
    val boost_until: String? = null,
    val coins: Int? = null,
    val daily_bonus_available: Boolean? = null,
    val next_bonus_at: String? = null,
)
