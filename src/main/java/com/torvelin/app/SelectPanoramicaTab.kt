/*
 * A no-argument callback that selects PANORAMICA, the exact string DetailsTabContent compares
 * against.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableState

private class SelectPanoramicaTab(
    private val selectedTab: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = "PANORAMICA"
    }
}
