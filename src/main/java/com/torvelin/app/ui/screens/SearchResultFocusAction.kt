/*
 * Copies each focus change of a result card into that card's remembered isFocusedItem flag.
 */
package com.torvelin.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SearchResultFocusAction(
    private val isFocusedItem: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isFocusedItem.value = focusState.isFocused
    }
}
