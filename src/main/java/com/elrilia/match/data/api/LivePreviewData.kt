/*
 * Wraps one LiveSessionDto as the payload of a preview.
 */
package com.elrilia.match.data.api

data class LivePreviewData(
    val session: LiveSessionDto,
)
