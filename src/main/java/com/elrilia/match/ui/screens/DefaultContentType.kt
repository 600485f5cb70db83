/*
 * Content-type function that ignores its item and always returns null.
 */
package com.elrilia.match.ui.screens

private object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? = null
}
