/*
 * Supplies a content-type function that returns null for every item.
 */
package com.elrilia.match.ui.screens

private object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
