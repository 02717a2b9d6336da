/*
 * Copies each focus change of a filter chip into the flag that SearchFilterContent reads to pick
 * its text colour.
 */
package com.torvelin.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SearchFilterFocusAction(
    private val isFocusedFilter: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isFocusedFilter.value = focusState.isFocused
    }
}
