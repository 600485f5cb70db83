/*
 * Carries only the target user's id, in the field to_user_id.
 */
package com.elrilia.match.data.api

data class LikeRequest(val to_user_id: Int)
