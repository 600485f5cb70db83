package com.elrilia.match.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.elrilia.match.data.api.MatchDto

class MatchesScreenItem(val items: List<MatchDto>, val nav: NavController, val unreadByPeer: State<Map<Int, Int>>) :
        @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        items[index].let {
              // Reading unreadByPeer.value here recomposes the row when the map changes; a
              // peer absent from the map shows 0.
              ConversationItem(dto = it, unread = unreadByPeer.value[it.user.id] ?: 0, onClick = {
                    openChat(nav, it)
                  })
            }
    }
}
