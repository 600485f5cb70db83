package com.elrilia.match.ui.screens

/**
 * Filter choices for the chat list.
 */
internal enum class ChatFilter { All, Unread, Vip, Online }
