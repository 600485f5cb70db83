/*
 * Carries an optional title; null is the default.
 */
package com.elrilia.match.data.api

data class LiveStartRequest(
    val title: String? = null,
)
