/*
 * Renders a centered column with a short notice followed by one full-width text button per entry
 * in a fixed label-to-URL list. Tapping a button hands its URL to the composition's URI handler.
 */
package com.elrilia.match.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The list order is the display order. Each pair is destructured as label then URL below, so
 * adding an entry adds a button with no other change.
 */
private val authLegalLinks =
    listOf(
        "Privacy Policy" to "https://legal.example/privacy",
        "Data Safety" to "https://legal.example/data-safety",
        "Пользовательское соглашение" to "https://legal.example/terms",
        "Правила сообщества" to "https://legal.example/community-rules",
        "Реквизиты" to "https://legal.example/requisites",
        "Поддержка" to "https://legal.example/support",
        "18+" to "https://legal.example/18-plus",
    )

@Composable
fun AuthLegalLinks(modifier: Modifier = Modifier) {
    // This is read once per composition from the composition local. The click lambdas capture it,
    // so links open through whichever handler the surrounding tree provides.
    val uriHandler = LocalUriHandler.current

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Продолжая, вы подтверждаете, что вам исполнилось 18 лет, и принимаете документы сервиса.",
            modifier = Modifier.padding(horizontal = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
        // Each button fills the column width, so its tap target spans the whole row rather than
        // just the label text.
        authLegalLinks.forEach { (label, url) ->
            TextButton(
                onClick = { uriHandler.openUri(url) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = label,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
