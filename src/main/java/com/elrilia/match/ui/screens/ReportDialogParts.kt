package com.elrilia.match.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Building blocks of the report dialog: reason selection, the free-text comment and the two buttons.

// Picking any reason other than "Другое" discards the typed comment.
private fun onReasonSelected(v: String, reason: MutableState<String?>, other: MutableState<String>) {
    reason.value = v
    if (v != "Другое") other.value = ""
}

@Composable
private fun ReasonLabel(r: String) {
    Text(r)
}

// The comment is capped at 500 characters; longer input is ignored.
private fun onCommentChanged(other: MutableState<String>, v: String) {
    if (v.length <= 500) other.value = v
}

@Composable
private fun ReportSendButton(onSend: (String) -> Unit, reason: MutableState<String?>, other: MutableState<String>) {
    // "Другое" can only be sent together with a non-empty comment.
    val canSend = reason.value != null && (reason.value != "Другое" || other.value.trim().isNotEmpty())
    // The lambda reads both states when clicked, so it sends the current selection even though it
    // is rebuilt only when onSend changes.
    val onSendClick = remember(onSend) {
        {
            // For "Другое" the trimmed comment replaces the reason, so "  spam " sends "spam".
            val r = if (reason.value == "Другое") other.value.trim() else (reason.value ?: "")
            // A blank result never reaches onSend.
            if (r.isNotBlank()) onSend(r)
        }
    }
    TextButton(onClick = onSendClick, enabled = canSend) { Text("Отправить") }
}

@Composable
private fun ReportCancelButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { Text("Отмена") }
}
