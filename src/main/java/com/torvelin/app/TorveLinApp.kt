/*
 * Root composable: the main app structure drawn inside the app theme.
 */
package com.torvelin.app

import androidx.compose.runtime.Composable
import com.torvelin.app.ui.MainAppStructure
import com.torvelin.app.ui.theme.TorveLinTheme

@Composable
fun TorveLinApp() {
    TorveLinTheme {
        MainAppStructure()
    }
}
