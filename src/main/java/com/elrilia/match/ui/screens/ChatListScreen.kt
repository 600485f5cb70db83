/*
 * Shows the user's matches as a chat list that stays current. One effect loads the matches and
 * reloads them on every socket message. A second effect reloads the header stats whenever the
 * unread counts from UnreadStore change. On each recomposition the loaded list is filtered by the
 * selected ChatFilter and sorted with MatchRecencyComparator. Rows are drawn by
 * ChatListItemContent, which gets the same unread state.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.elrilia.match.DatingApp
import com.elrilia.match.data.api.ChatStatsData
import com.elrilia.match.data.api.MatchDto
import com.elrilia.match.events.UnreadStore
import com.elrilia.match.ui.components.luxe.LuxeFilterPill
import com.elrilia.match.ui.components.luxe.luxeBottomContentSpacing
import com.elrilia.match.ui.theme.LuxePalette

/**
 * Every ChatFilter entry needs a label here, because the pill row reads it with getValue, which
 * throws for a missing key.
 */
private val ChatFilterLabels = mapOf(
    ChatFilter.All to "Все", ChatFilter.Unread to "Непрочитанные", ChatFilter.Vip to "VIP", ChatFilter.Online to "Онлайн",
)

/** Conversations, newest first, with filters and unread badges; a row opens the chat. */
@Composable
fun ChatListScreen(nav: NavController) {
    val app = DatingApp.instance
    val unreadByPeer = UnreadStore.byPeer.collectAsState()
    var all by remember { mutableStateOf<List<MatchDto>>(emptyList()) }
    var filter by remember { mutableStateOf(ChatFilter.All) }
    var stats by remember { mutableStateOf<ChatStatsData?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so it runs once while the screen is in composition. collect never returns on
    // its own, so the reload loop ends only when the effect is cancelled on leaving.
    LaunchedEffect(Unit) {
        suspend fun load() {
            // A failed reload keeps the last loaded list on screen and only sets the error. The
            // next success clears the error.
            runCatching { app.repository.matches().items }.onSuccess { all = it; error = null }
                .onFailure { error = "Не удалось загрузить чаты" }
        }
        load()
        app.socketManager.messageFlow().collect { load() }
    }
    // Keyed on the whole unread map, so any change in any peer's count fetches the stats again.
    LaunchedEffect(unreadByPeer.value) { stats = loadChatStats(app.repository) }
    val shown = all.filter {
        when (filter) {
            ChatFilter.All -> true
            // A peer missing from the map counts as zero unread and is filtered out.
            ChatFilter.Unread -> (unreadByPeer.value[it.user.id] ?: 0) > 0
            ChatFilter.Vip -> it.user.is_vip
            ChatFilter.Online -> it.user.is_online
        }
    }.sortedWith(MatchRecencyComparator())
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = luxeBottomContentSpacing())) {
        item {
            SectionTitle("Чаты")
            stats?.let {
                Text("Диалогов: ${it.chat_count} · непрочитанных: ${it.unread_total}",
                    Modifier.padding(horizontal = 16.dp), color = LuxePalette.textSecondary)
            }
            Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ChatFilter.entries.forEach { f ->
                    LuxeFilterPill(ChatFilterLabels.getValue(f), filter == f, { filter = f })
                }
            }
            error?.let { Text(it, Modifier.padding(16.dp), color = LuxePalette.danger) }
            // While an error is shown, the empty-list text is suppressed, so the two never appear
            // together.
            if (shown.isEmpty() && error == null) {
                Text("Нет диалогов", Modifier.padding(16.dp), color = LuxePalette.textSecondary)
            }
        }
        // Rows are keyed by match_id, so LazyColumn needs those ids to be unique within shown.
        items(shown.size, ItemKeyAt(shown) { it.match_id }, ItemContentTypeAt(shown) { null }) {
            ChatListItemContent(shown, it, nav, unreadByPeer)
        }
    }
}
