/*
 * Renders the message at index as a bubble, flagged as mine when its sender equals myId.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.ChatMessageItem(
    index: Int,
    items: List<UiMessage>,
    myId: MutableState<Int?>,
    actionFor: MutableState<UiMessage?>,
) {
    val item = items[index]
    // While myId holds null, no message counts as mine.
    val isMe = myId.value.let { it != null && item.msg.sender_id == it }
    // Keyed on item, so the tap callback that sets actionFor is rebuilt only when the message
    // changes.
    val onActions = remember(item) { { actionFor.value = item } }
    MessageBubble(item, isMe, onActions)
}
