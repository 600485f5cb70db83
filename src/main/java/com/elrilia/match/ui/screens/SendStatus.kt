/*
 * Three outcomes of a send: in progress, succeeded, or failed.
 */
package com.elrilia.match.ui.screens

enum class SendStatus { SENDING, SENT, FAILED }
