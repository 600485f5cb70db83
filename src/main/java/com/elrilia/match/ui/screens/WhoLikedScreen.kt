/*
 * Shows how many people liked the user, and shows who they are only when the server's summary is
 * unlocked. The effect fetches the summary first and requests the user list only if the summary
 * arrived and is not locked. Until the summary loads, and also if that call fails, the screen
 * draws nothing. A locked summary shows the count, a hint and a button to the "vip" route instead
 * of the list.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.LikesSummaryData
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.components.luxe.GoldOutlineButton
import com.elrilia.match.ui.components.luxe.LuxeAvatar
import com.elrilia.match.ui.theme.LuxePalette

/** People who liked me: the list for VIP; for others the server's locked summary and the way to VIP. */
@Composable
fun WhoLikedScreen(repository: Repository, navController: NavController) {
    // Null until the summary call succeeds, and it stays null if that call fails.
    var summary by remember { mutableStateOf<LikesSummaryData?>(null) }
    var users by remember { mutableStateOf(listOf<UserDto>()) }
    LaunchedEffect(Unit) {
        val s = runCatching { repository.whoLikedMeSummary() }.getOrNull()
        summary = s
        // A failed list call is ignored, so an unlocked screen then shows the count with no rows
        // beneath it.
        if (s != null && !s.locked) runCatching { repository.whoLikedMe() }.onSuccess { users = it.items }
    }
    // Returning early leaves the whole screen empty while loading or after a summary failure.
    val s = summary ?: return
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text("Вас лайкнули: ${s.count}", style = MaterialTheme.typography.headlineSmall, color = LuxePalette.textPrimary) }
        if (s.locked) {
            item { Text("Кто именно — видно с VIP.", color = LuxePalette.textSecondary) }
            item { GoldOutlineButton("Открыть VIP", onClick = { navController.navigate("vip") }) }
        } else {
            // Each row is keyed by user id, so the ids must be unique within the list. Tapping a
            // row passes the user to openProfileDetail.
            items(users, key = { it.id }) { u ->
                Row(
                    Modifier.fillMaxWidth().clickable { openProfileDetail(navController, u) },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The initials are the first character of the username, and an empty username
                    // gives an empty string.
                    LuxeAvatar(imageUrl = RetrofitClient.absoluteUrl(u.avatar), initials = u.username.take(1), size = 48.dp)
                    // The age is appended only when present, for example "anna, 27", and otherwise
                    // the name stands alone.
                    Text(u.username + (u.age?.let { ", $it" } ?: ""), color = LuxePalette.textPrimary)
                }
            }
        }
    }
}
