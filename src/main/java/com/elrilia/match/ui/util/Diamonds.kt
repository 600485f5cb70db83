package com.elrilia.match.ui.util

/**
 * count is the bare number for places that draw the diamond icon themselves; amountLabel spells
 * the currency out in Russian, shortLabel adds only the emoji.
 */
object Diamonds {
    fun count(amount: Int): String = amount.toString()

    fun amountLabel(amount: Int): String {
        val word = when {
            amount % 100 in 11..14 -> "алмазов"
            amount % 10 == 1 -> "алмаз"
            amount % 10 in 2..4 -> "алмаза"
            else -> "алмазов"
        }
        return "${count(amount)} $word"
    }

    fun shortLabel(amount: Int): String = "${count(amount)} 💎"
}
