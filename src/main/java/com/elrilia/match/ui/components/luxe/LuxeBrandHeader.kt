/*
 * Builds the app header and its round icon buttons. LuxeBrandHeader places three children in one
 * Box: the leading slot at the start, the mark and uppercased app name in the centre, and the
 * trailing slot at the end. LuxeRoundIconButton wraps icon content in a bordered 40 dp circle and
 * sets its content colour, and CrownHeaderButton passes it a gold tint and the shared crown icon.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.elrilia.match.R
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeTextStyles
import com.elrilia.match.ui.theme.luxeSpacing

/**
 * Built once at top level and reused by every CrownHeaderButton. With no tint of its own, the Icon
 * takes the colour LuxeRoundIconButton provides through LocalContentColor.
 */
private val vipBadgeIcon: @Composable () -> Unit = @Composable {
              Icon(
                imageVector = Icons.Filled.WorkspacePremium,
                contentDescription = "VIP",
              )
            }

/** Brand mark and wordmark centred under the status bar, with optional side slots. */
@Composable
fun LuxeBrandHeader(
    modifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    // statusBarsPadding comes before height, so headerHeight is measured below the status bar
    // inset rather than including it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(luxeSpacing.headerHeight)
            .padding(horizontal = luxeSpacing.md),
    ) {
        // The slots sit in the same Box as the centred row rather than in a Row, so a wide slot
        // overlaps the wordmark instead of pushing it aside.
        Box(Modifier.align(Alignment.CenterStart)) { leading?.invoke() }
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(luxeSpacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The mark has a null description, leaving the wordmark text to be read.
            Image(painterResource(R.drawable.ic_luxe_mark), null, Modifier.size(24.dp))
            Text(
                stringResource(R.string.app_name).uppercase(),
                style = LuxeTextStyles.Wordmark,
                color = LuxePalette.textPrimary,
            )
        }
        Box(Modifier.align(Alignment.CenterEnd)) { trailing?.invoke() }
    }
}

/** 40 dp glass circle; [content] icons take [tint] through LocalContentColor. */
@Composable
fun LuxeRoundIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = LuxePalette.textPrimary,
    content: @Composable () -> Unit,
) {
    // clip comes before clickable, so the press ripple is drawn inside the circle.
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(LuxePalette.surfaceGlass, CircleShape)
            .border(1.dp, LuxePalette.border, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Providing LocalContentColor rather than tinting directly lets any content that reads it,
        // such as an Icon's default tint, take tint.
        CompositionLocalProvider(LocalContentColor provides tint, content = content)
    }
}

/** Gold crown in a round button, the header's way to the VIP screen. */
@Composable
fun CrownHeaderButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    LuxeRoundIconButton(onClick = onClick, modifier = modifier, tint = LuxePalette.gold, content = vipBadgeIcon)
}
