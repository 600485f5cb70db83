/*
 * Key function that returns null for every item, whatever its value.
 */
package com.elrilia.match.ui.screens

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
