/*
 * Click handler that sets the shared subtitle-dialog flag, so the screen draws the picker.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState

internal class VodPlayerShowSubtitlesAction(private val showSubtitleDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSubtitleDialog.value = true
    }
}
