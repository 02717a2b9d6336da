/*
 * Lays out the trending-series section as a bold white heading above a horizontally scrolling TV
 * row of posters. The same trending State and Context pass through SeriesTrendingRow down to each
 * SeriesTrendingItem. The heading and the row both use a 50 dp start inset, so the heading lines
 * up with the first poster.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Text
import com.torvelin.app.data.models.TmdbItem

@Composable
internal fun SeriesTrendingSection(
    trending: State<List<TmdbItem>>,
    context: Context
) {
    // The column takes the full width, so the row can scroll across the whole screen.
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "Serie TV di Tendenza",
            modifier = Modifier.padding(start = 50.dp, top = 32.dp, bottom = 12.dp),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // The fixed 292 dp height includes the row's 8 dp top and 24 dp bottom content padding.
        // Posters sit 16 dp apart.
        TvLazyRow(
            modifier = Modifier.height(292.dp),
            contentPadding = PaddingValues(start = 50.dp, top = 8.dp, end = 50.dp, bottom = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = SeriesTrendingRow(trending, context)
        )
    }
}
