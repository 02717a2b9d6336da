/*
 * Used as an onFocusChanged callback, it copies each FocusState.isFocused into the caller-owned
 * isFocusedHeart state so that readers of it recompose.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class HeartFocusAction(
    private val isFocusedHeart: MutableState<Boolean>
) : (FocusState) -> Unit {

    override fun invoke(it: FocusState) {
        isFocusedHeart.value = it.isFocused
    }
}
