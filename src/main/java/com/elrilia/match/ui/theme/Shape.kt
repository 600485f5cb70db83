/*
 * Builds the Material 3 shape set from LuxeShapes, assigning one radius to each size slot from
 * extraSmall to extraLarge.
 */
package com.elrilia.match.ui.theme

import androidx.compose.material3.Shapes

val LuxeMaterialShapes = Shapes(
    extraSmall = LuxeShapes.tiny,
    small = LuxeShapes.small,
    medium = LuxeShapes.medium,
    large = LuxeShapes.large,
    extraLarge = LuxeShapes.xlarge,
)
