/*
 * Used as an onFocusChanged callback, it writes each FocusState.isFocused into the caller-owned
 * isFocusedPlay state.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class PlayFocusAction(
    private val isFocusedPlay: MutableState<Boolean>
) : (FocusState) -> Unit {

    override fun invoke(it: FocusState) {
        isFocusedPlay.value = it.isFocused
    }
}
