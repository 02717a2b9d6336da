/*
 * Renders one titled section of a TV lazy list: a bold white heading above a horizontally
 * scrolling row of series cards. The class holds the series state and Android context and hands
 * both unchanged to SeriesNewRow, which supplies the row's item-building content. The heading and
 * row are stacked top to bottom in a full-width column, with matching side margins.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Text
import com.torvelin.app.data.models.TmdbItem

class SeriesScreenItemContent(
    private val newSeries: State<List<TmdbItem>>,
    private val context: Context
) {
    @Composable
    operator fun invoke(item: TvLazyListItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The 50.dp start padding equals the row's start content padding, so the heading lines
            // up with the first card's left edge.
            Text(
                text = "In Onda",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 50.dp, bottom = 12.dp, top = 32.dp)
            )
            
            // The fixed 292.dp height includes the 8.dp top and 24.dp bottom content padding,
            // leaving 260.dp for the cards; contentPadding, unlike modifier padding, lets cards
            // scroll through the side margins.
            TvLazyRow(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(start = 50.dp, top = 8.dp, end = 50.dp, bottom = 24.dp),
                modifier = Modifier
                    .height(292.dp),
                content = SeriesNewRow(
                    newSeries = newSeries,
                    context = context
                )
            )
        }
    }
}
