/*
 * Fixed text styles built on the platform's generic sans-serif and serif families, with SansSerif
 * imported under the alias Sans. The wordmark and display styles add letter spacing, and the two
 * number and label styles set explicit line heights.
 */
package com.elrilia.match.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily.Companion.SansSerif as Sans
import androidx.compose.ui.text.font.FontFamily.Companion.Serif
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object LuxeTextStyles {
    val Wordmark = TextStyle(
        fontFamily = Sans,
        fontWeight = FontWeight.Black,
        fontSize = 22.sp,
        letterSpacing = 6.sp,
    )
    val DisplaySerif = TextStyle(
        fontFamily = Serif,
        fontWeight = FontWeight.Bold,
        fontSize = 36.sp,
        lineHeight = 44.sp,
        letterSpacing = 1.sp,
    )
    /**
     * Letter spacing of 1.4 sp on 11 sp text is about 13% of the font size, and 14 sp lines leave
     * 3 sp of leading.
     */
    val sectionLabel = TextStyle(
        fontFamily = Sans,
        fontWeight = FontWeight.Bold,
        fontSize = 11.sp,
        letterSpacing = 1.4.sp,
        lineHeight = 14.sp,
    )
    val MetricNumber = TextStyle(
        fontFamily = Sans,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 20.sp,
        lineHeight = 24.sp,
    )
}
