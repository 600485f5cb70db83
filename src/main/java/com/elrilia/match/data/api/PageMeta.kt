/*
 * Paging numbers for a list; defaults mean page 1, 20 per page, none found.
 */
package com.elrilia.match.data.api

data class PageMeta(
    val page: Int = 1,
    val per_page: Int = 20,
    val total: Int = 0,
    val pages: Int = 0
)
