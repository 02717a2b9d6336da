/*
 * A no-argument callback that sets the shared selected tab to ALTRE INFO.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState

private class SelectAltreInfoTab(
    private val selectedTab: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = "ALTRE INFO"
    }
}
