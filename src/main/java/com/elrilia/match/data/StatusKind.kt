/*
 * Distinguishes delivery receipts from read receipts in message status updates.
 */
package com.elrilia.match.data

enum class StatusKind { DELIVERED, READ }
