/*
 * Optional gender and age filters, where null leaves that criterion unset.
 */
package com.elrilia.match.ui.screens

data class ProfileFilters(
    val gender: String? = null,
    val minAge: Int? = null,
    val maxAge: Int? = null
) {
    /**
     * Any single non-null field makes the filter active.
     */
    val isActive: Boolean get() = gender != null || minAge != null || maxAge != null
}
