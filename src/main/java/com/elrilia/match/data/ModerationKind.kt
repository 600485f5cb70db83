/*
 * Lists the three kinds of moderation action that ModerationEvent.kind can hold.
 */
package com.elrilia.match.data

enum class ModerationKind { DELETED, HIDDEN, RESTORED }
