/*
 * Renders the two placeholder cards that the swipe screen can show instead of a profile card: one
 * for an empty profile stack, one for a reached like limit. Both are stateless. They only read
 * their Boolean inputs and hand every button press to caller-supplied lambdas, so deciding when
 * each card appears and what refresh, reset, VIP or dismiss actually do stays with the caller.
 * Both share the same layout: a centred full-width column inside a padded LuxeCard, with an icon,
 * a title, an explanation and the action buttons.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.components.luxe.GoldOutlineButton
import com.elrilia.match.ui.components.luxe.GradientPrimaryButton
import com.elrilia.match.ui.components.luxe.LuxeCard
import com.elrilia.match.ui.theme.LuxePalette

/**
 * Shown when no profiles are left to swipe; the two flags only change the copy and which controls
 * appear, never the callbacks themselves.
 */
@Composable
fun EmptyStackView(
    isLoading: Boolean,
    hasActiveFilters: Boolean,
    onRefresh: () -> Unit,
    onResetFilters: () -> Unit,
) {
    LuxeCard(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Filled.Favorite, contentDescription = null, modifier = Modifier.size(56.dp), tint = LuxePalette.pink)
            Spacer(Modifier.height(12.dp))
            Text("Анкеты закончились", color = LuxePalette.textPrimary, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(6.dp))
            // With active filters the message blames the filters and suggests widening them;
            // otherwise it asks the user to come back later, since the empty stack is not tied to
            // any setting.
            Text(
                if (hasActiveFilters) "По текущим фильтрам никого нет. Попробуйте расширить параметры."
                else "Загляните позже — новые пользователи приходят каждый день.",
                color = LuxePalette.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))
            // While isLoading is true the button is disabled and shows progress, so onRefresh
            // cannot fire again until the caller clears the flag; the label also switches to a
            // loading text.
            GradientPrimaryButton(
                text = if (isLoading) "Загрузка…" else "Обновить",
                onClick = onRefresh,
                enabled = !isLoading,
                showProgress = isLoading,
            )
            // The reset action exists only when filters are active, so onResetFilters is never
            // reachable from the unfiltered empty state.
            if (hasActiveFilters) {
                Spacer(Modifier.height(8.dp))
                TextButton(onClick = onResetFilters) { Text("Сбросить фильтры", color = LuxePalette.gold) }
            }
        }
    }
}

/**
 * Card for a reached like limit, offering the VIP screen or a dismissal; it takes no data, so
 * nothing on it depends on the actual remaining count.
 */
@Composable
fun LimitReachedView(onOpenVip: () -> Unit, onDismiss: () -> Unit) {
    LuxeCard(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Filled.Star, contentDescription = null, modifier = Modifier.size(56.dp), tint = LuxePalette.gold)
            Spacer(Modifier.height(12.dp))
            Text("Лимит лайков на сегодня", color = LuxePalette.textPrimary, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(6.dp))
            // The stated free allowance is fixed text here and is not read from any value, so
            // changing the real limit elsewhere leaves this copy unchanged.
            Text(
                "Бесплатно — 5 лайков в день.\nVIP — безлимитные лайки и приоритет в выдаче.",
                color = LuxePalette.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(20.dp))
            GoldOutlineButton("Открыть VIP", onClick = onOpenVip)
            Spacer(Modifier.height(8.dp))
            TextButton(onClick = onDismiss) { Text("Позже", color = LuxePalette.textSecondary) }
        }
    }
}
