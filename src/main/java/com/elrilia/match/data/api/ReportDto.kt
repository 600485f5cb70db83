/*
 * One user's report against another; only status is optional.
 */
package com.elrilia.match.data.api

data class ReportDto(
    val id: Int,
    val reporter_id: Int,
    val reported_user_id: Int,
    val reason: String,
    val status: String? = null,
    val created_at: String
)
