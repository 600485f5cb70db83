/*
 * Request body that names one user by a required integer id for a favorite operation.
 */
package com.elrilia.match.data.api

data class FavoriteRequest(val user_id: Int)
