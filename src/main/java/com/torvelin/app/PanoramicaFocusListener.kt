/*
 * Copies each focus change into the shared isFocusedPanoramica flag, so its readers recompose on
 * change.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class PanoramicaFocusListener(
    private val isFocusedPanoramica: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isFocusedPanoramica.value = it.isFocused
    }
}
