/*
 * Pairs a display label with an untyped, nullable option code.
 */
package com.elrilia.match.ui.screens

internal data class ProfileOption(val code: Any?, val label: String)
