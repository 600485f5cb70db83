/*
 * Chooses whether a snackbar is placed at the top or bottom.
 */
package com.elrilia.match.ui.components.luxe

enum class LuxeSnackbarAlignment { Top, Bottom }
