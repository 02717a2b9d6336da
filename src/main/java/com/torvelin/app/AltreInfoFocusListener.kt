/*
 * Copies each focus change into a shared boolean, so anything reading it recomposes when focus
 * moves.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class AltreInfoFocusListener(
    private val isFocusedAltreInfo: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isFocusedAltreInfo.value = it.isFocused
    }
}
