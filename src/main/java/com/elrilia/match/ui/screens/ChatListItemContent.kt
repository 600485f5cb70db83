/*
 * Renders the match at index as a conversation row, with its peer's unread count and a click
 * action that opens that chat.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.elrilia.match.data.api.MatchDto

import java.net.URLEncoder

@Composable
internal fun LazyItemScope.ChatListItemContent(
    items: List<MatchDto>,
    index: Int,
    nav: NavController,
    unreadByPeer: State<Map<Int, Int>>,
) {
    val m = items[index]
    // Peers missing from the unread map count as zero.
    val myUnread = unreadByPeer.value[m.user.id] ?: 0
    // Keyed on the match and controller, so the click lambda is reused across recompositions until
    // either changes.
    val onOpen = remember(m, nav) {
        {
            nav.navigate(
                "chat/${m.match_id}/${m.user.id}/${
                    URLEncoder.encode(m.user.username, "UTF-8")
                }",
            )
        }
    }
    ConversationItem(m, myUnread, onOpen)
}
