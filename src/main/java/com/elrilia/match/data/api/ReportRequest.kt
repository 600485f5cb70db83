/*
 * The body sent to report a user, giving their id and a reason.
 */
package com.elrilia.match.data.api

data class ReportRequest(
    val user_id: Int,
    val reason: String
)
