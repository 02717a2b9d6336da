/*
 * Used as an onFocusChanged callback, it writes each FocusState.isFocused into the caller-owned
 * isFocusedTrailer state.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class TrailerFocusAction(
    private val isFocusedTrailer: MutableState<Boolean>
) : (FocusState) -> Unit {

    override fun invoke(it: FocusState) {
        isFocusedTrailer.value = it.isFocused
    }
}
