/*
 * Dismiss handler: sets the shared subtitle-dialog flag to false, which removes the dialog.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState

internal class VodPlayerHideSubtitlesAction(private val showSubtitleDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSubtitleDialog.value = false
    }
}
