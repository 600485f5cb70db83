/*
 * Carries only the user_id of the profile to view.
 */
package com.elrilia.match.data.api

data class ViewProfileRequest(
    val user_id: Int,
)
