package com.torvelin.app

import androidx.compose.runtime.MutableState

internal class VodPlayerActivityVodPlayerScreenClosure7x2x1x2x2x2x1x1x1(private val showSubtitleDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSubtitleDialog.value = true
    }
}
