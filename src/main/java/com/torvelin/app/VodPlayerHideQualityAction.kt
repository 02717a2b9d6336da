/*
 * Dismiss handler: sets the shared quality-dialog flag to false, which removes the dialog.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState

internal class VodPlayerHideQualityAction(private val showQualityDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showQualityDialog.value = false
    }
}
