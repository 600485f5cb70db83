package com.elrilia.match.ui.screens

/**
 * Filter choices for the chat list; private, so only this file uses them.
 */
private enum class ChatFilter { All, Unread, Vip, Online }
