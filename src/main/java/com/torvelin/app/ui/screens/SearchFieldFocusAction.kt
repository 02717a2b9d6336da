package com.torvelin.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Editing ends when the field loses the focus it had gained.
internal class SearchFieldFocusAction(
    private val hasGainedFocus: MutableState<Boolean>,
    private val isEditing: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) {
            hasGainedFocus.value = true
        } else if (hasGainedFocus.value) {
            isEditing.value = false
        }
    }
}
