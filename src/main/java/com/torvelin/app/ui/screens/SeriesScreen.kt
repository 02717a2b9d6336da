/*
 * Renders a TV series browsing screen from three state flows of SeriesViewModel. While the loading
 * flag is set it shows only a centered text. Otherwise it shows a vertical list with a hero for
 * the first trending entry, a row of the remaining trending entries and a row of new series,
 * skipping any section whose list is empty. Every hero or card click starts DetailsActivity with
 * the chosen entry as an intent extra.
 */
package com.torvelin.app.ui.screens

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Text
import com.torvelin.app.DetailsActivity
import com.torvelin.app.ui.theme.PurplePrimary
import com.torvelin.app.viewmodel.SeriesViewModel

@Composable
fun SeriesScreen(viewModel: SeriesViewModel = viewModel()) {
    val trending by viewModel.trending.collectAsState()
    val newSeries by viewModel.newSeries.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val context = LocalContext.current

    // The loading flag takes precedence, so already filled lists stay hidden until it turns false.
    if (isLoading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Caricamento...", color = PurplePrimary)
        }
    } else {
        TvLazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 40.dp)
        ) {
            // Hero
            if (trending.isNotEmpty()) {
                item {
                    // The hero always uses trending[0], and the click lambda reads that same first
                    // entry.
                    HeroSection(trending[0], "Serie TV in Evidenza") {
                        context.startActivity(Intent(context, DetailsActivity::class.java).apply {
                            // The same "ITEM" extra key is used by all three rows.
                            putExtra("ITEM", trending[0])
                        })
                    }
                }
            }

            // Restanti in trending
            if (trending.size > 1) {
                // With exactly one trending entry only the hero appears, because this row needs at
                // least two.
                item {
                    Column {
                        // Indices are shifted by one, so with four trending entries the row holds
                        // three cards, with index 0..2 mapping to trending[1..3].
                        TvLazyRow {
                            // The first trending item is already shown as hero
                            items(trending.size - 1, key = { index -> trending[index + 1].id }) { index ->
                                val item = trending[index + 1]
                                PosterCard(item) {
                                    context.startActivity(Intent(context, DetailsActivity::class.java).apply {
                                        putExtra("ITEM", item)
                                    })
                                }
                            }
                        }
                    }
                }
            }

            // Nuovi Arrivi
            if (newSeries.isNotEmpty()) {
                item {
                    Column {
                        TvLazyRow {
                            // Keys come from the entry id, so ids must be unique within this row,
                            // because Compose rejects duplicate keys in a lazy list.
                            items(newSeries.size, key = { index -> newSeries[index].id }) { index ->
                                val item = newSeries[index]
                                // Each card passes its own entry, captured per index, to the
                                // details screen.
                                PosterCard(item) {
                                    context.startActivity(Intent(context, DetailsActivity::class.java).apply {
                                        putExtra("ITEM", item)
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
