/*
 * Builds the app's top-level TV layout: a full-screen Box painted by MainAppBackground holds a
 * Column with TopNavigationBar above a content area. The selected Screen lives in remembered state
 * that the bar reads and updates through its callback. Each change recomposes the content area,
 * where a when picks the matching screen. The Live branch also gets a LiveViewModel built from the
 * current Context through LiveViewModelFactory.
 */
package com.torvelin.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Text

import com.torvelin.app.ui.components.TopNavigationBar
import com.torvelin.app.ui.screens.AccountScreen
import com.torvelin.app.ui.screens.HomeScreen
import com.torvelin.app.ui.screens.LiveScreen
import com.torvelin.app.ui.screens.SearchScreen
import com.torvelin.app.ui.screens.SeriesScreen
import com.torvelin.app.viewmodel.LiveViewModel
import com.torvelin.app.viewmodel.LiveViewModelFactory

@Composable
fun MainAppStructure() {
    // Memorizza lo schermo attualmente selezionato (default: Live)
    var currentScreen by remember { mutableStateOf(Screen.Live) }

    // The background is drawn behind the whole tree, so the navbar and every screen paint over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .drawBehind(MainAppBackground)
    ) {
        // La struttura dell'app è una Colonna che separa la Navbar (in alto) dal Contenuto (in basso)
        Column(modifier = Modifier.fillMaxSize()) {
            
            // 1. Barra di Navigazione
            TopNavigationBar(
                currentScreen = currentScreen,
                onScreenSelected = { selectedScreen -> currentScreen = selectedScreen }
            )

            // 2. Area di Contenuto (Mostra lo schermo attualmente selezionato)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
            ) {
                // Read here in composition because the Live branch passes it to the factory.
                val context = LocalContext.current
                
                // Switching screens drops the previous branch from composition, so its remembered
                // state is lost, while the LiveViewModel stays in the ViewModelStoreOwner and
                // comes back on return to Live.
                when (currentScreen) {
                    Screen.Live -> {
                        // The factory is used only when the store holds no LiveViewModel yet;
                        // otherwise the existing instance is returned, so recompositions reuse it.
                        val viewModel: LiveViewModel = viewModel(
                            factory = LiveViewModelFactory(context)
                        )
                        LiveScreen(viewModel)
                    }
                    Screen.Film -> HomeScreen()
                    Screen.SerieTV -> SeriesScreen()
                    Screen.Cerca -> SearchScreen()
                    Screen.Preferiti -> {
                        // Segnaposto per i Preferiti
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "Schermata Preferiti in arrivo...",
                                color = Color.White
                            )
                        }
                    }
                    Screen.Account -> AccountScreen()
                    else -> {}
                }
            }
        }
    }
}
