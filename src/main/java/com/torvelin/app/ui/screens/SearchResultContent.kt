/*
 * Lays out one search result inside its card from a TmdbItem: a fixed-width poster loaded by URL,
 * and a column with the title, a kind-and-year line and a short plot. Every shown field has a
 * fallback, so a result with no poster, year or plot still fills the card.
 */
package com.torvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import coil.compose.AsyncImage

import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.repository.TmdbRepository

// Card content for a single search result: poster on the left, details on the right.
internal class SearchResultContent(
    private val item: TmdbItem,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The poster URL comes from TmdbRepository.getImageUrl at size w200. That call returns
            // null for a null path, and the elvis operator then loads the placeholder address
            // instead. The image is 80dp wide, takes the card's full height and is cropped to fill
            // it.
            AsyncImage(
                model =
                    TmdbRepository.getImageUrl(
                        item.posterPath,
                        "w200",
                    )
                        ?: "https://via.placeholder.com/80x120",
                contentDescription = item.displayTitle,
                modifier =
                    Modifier
                        .width(80.dp)
                        .fillMaxHeight()
                        .background(Color(0xFF222222)),
                contentScale = ContentScale.Crop,
            )
            // weight(1f) gives the text column all of the row's width left over after the 80dp
            // poster.
            Column(
                modifier =
                    Modifier
                        .fillMaxHeight()
                        .padding(12.dp)
                        .weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = item.displayTitle,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(bottom = 4.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Only a mediaType equal to movie gets the film label; any other value, null
                // included, gets the series label. An empty year becomes N/A, so a film from 2024
                // reads Film • 2024, and one without a date reads Film • N/A.
                Text(
                    text =
                        "${if (item.mediaType == "movie") "Film" else "Serie TV"} \u2022 ${item.year.ifEmpty { "N/A" }}",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
                // A null overview shows a fixed no-plot message, and longer text is cut to two
                // lines with an ellipsis.
                Text(
                    text = item.overview ?: "Nessuna trama disponibile",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}
