/*
 * Names the two paywall variants, VIP and BOOST, as an enum.
 */
package com.elrilia.match.ui.components

enum class PaywallKind { VIP, BOOST }
