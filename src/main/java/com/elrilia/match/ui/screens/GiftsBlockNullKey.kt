package com.elrilia.match.ui.screens

/**
 * Lambda used for gift list items that maps every item to `null`.
 */
private val GiftsBlockNullKey: (Any?) -> Any? = { null }
