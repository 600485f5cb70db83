/*
 * Keeps the fixed icons and Russian labels of the swipe screen as composable lambdas held in
 * object properties, so each lambda is built once and callers pass the same instance on every
 * recomposition. Properties with a RowScope receiver match row-based slots such as a material3
 * Button's content, while those without one match plain slots such as an icon, title or text
 * parameter. None reads or holds state, so any can be reused anywhere in the module.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.elrilia.match.ui.theme.LuxePalette

// Stateless composable content (icons and labels) shared by the swipe screen.
object SwipeScreenComposables {
    internal val filtersIcon: @Composable () -> Unit =
        {
            Icon(Icons.Default.FilterList, contentDescription = "Фильтры")
        }

    internal val toMatchesText: @Composable RowScope.() -> Unit =
        {
            Text("К матчам")
        }

    internal val laterText: @Composable RowScope.() -> Unit =
        {
            Text("Позже")
        }

    /**
     * A null contentDescription makes accessibility services skip the icon as decorative, and the
     * tint is taken from LuxePalette instead of the surrounding content color.
     */
    internal val pinkFavoriteIcon: @Composable () -> Unit =
        {
            Icon(Icons.Default.Favorite, contentDescription = null, tint = LuxePalette.pink)
        }

    internal val matchText: @Composable () -> Unit =
        {
            Text("Это матч!")
        }

    /**
     * The explicit 32.dp replaces Icon's default 24.dp, and the fixed white tint ignores the
     * surrounding content color.
     */
    internal val likeIcon: @Composable () -> Unit =
        {
            Icon(
                Icons.Default.Favorite,
                contentDescription = "Лайк",
                modifier = Modifier.size(32.dp),
                tint = Color.White,
            )
        }

    internal val blockText: @Composable RowScope.() -> Unit =
        {
            Text("Заблокировать")
        }

    /**
     * Shows the same word as cancelSendText but is a separate instance, so editing one label
     * leaves the other as it is.
     */
    internal val cancelText: @Composable RowScope.() -> Unit =
        {
            Text("Отмена")
        }

    internal val blockIcon: @Composable () -> Unit =
        {
            Icon(Icons.Default.Block, contentDescription = null)
        }

    internal val blockQuestionText: @Composable () -> Unit =
        {
            Text("Заблокировать пользователя?")
        }

    /**
     * The explicit color overrides the content color the enclosing row would otherwise give the
     * text; refreshText does the same.
     */
    internal val resetFiltersText: @Composable RowScope.() -> Unit =
        {
            Text("Сбросить фильтры", color = LuxePalette.textSecondary)
        }

    internal val refreshText: @Composable RowScope.() -> Unit =
        {
            Text("Обновить", color = LuxePalette.textSecondary)
        }

    /**
     * maxLines = 1 with Ellipsis cuts a label that doesn't fit and ends it with an ellipsis
     * instead of wrapping; maleText and femaleText follow the same rule.
     */
    internal val anyText: @Composable () -> Unit =
        {
            Text(
                "Любой",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

    internal val maleText: @Composable () -> Unit =
        {
            Text(
                "Мужской",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

    internal val femaleText: @Composable () -> Unit =
        {
            Text(
                "Женский",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

    internal val fromText: @Composable () -> Unit =
        {
            Text("От")
        }

    internal val toText: @Composable () -> Unit =
        {
            Text("До")
        }

    internal val sendText: @Composable RowScope.() -> Unit =
        {
            Text("Отправить")
        }

    internal val cancelSendText: @Composable RowScope.() -> Unit =
        {
            Text("Отмена")
        }

    internal val reportIcon: @Composable () -> Unit =
        {
            Icon(Icons.Default.Flag, contentDescription = null)
        }

    internal val describeProblemText: @Composable () -> Unit =
        {
            Text("Опишите проблему")
        }
}
