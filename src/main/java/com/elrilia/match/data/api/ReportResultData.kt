/*
 * Report outcome: an optional report plus a duplicate flag, false by default.
 */
package com.elrilia.match.data.api

data class ReportResultData(
    val report: ReportDto? = null,
    val duplicate: Boolean = false
)
