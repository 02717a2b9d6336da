package com.torvelin.app

import androidx.compose.runtime.MutableState

internal class VodPlayerActivityVodPlayerScreenClosure7x2x1x2x2x2x4x1x1(private val showQualityDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showQualityDialog.value = true
    }
}
