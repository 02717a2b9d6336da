/*
 * Builds the home page from HomeViewModel's flows, collected as Compose state. While isLoading is
 * true it shows a centred loading text; otherwise it shows a vertical lazy list. That list holds
 * up to three items in order: a hero card for trending content, a trending row, and a "Nuove
 * Uscite" row of poster cards, each added only when its data allows. HeroSection and PosterCard,
 * also defined here, are the cards these sections draw.
 */
package com.torvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.repository.TmdbRepository
import com.torvelin.app.ui.theme.BlackBackground
import com.torvelin.app.ui.theme.PurpleDark
import com.torvelin.app.ui.theme.PurpleLight
import com.torvelin.app.ui.theme.PurplePrimary
import com.torvelin.app.viewmodel.HomeViewModel

@Composable
fun HomeScreen(viewModel: HomeViewModel = viewModel()) {
    // trending and newReleases stay State holders rather than delegated values, because they are
    // handed as they are to the item, key and click helpers; isLoading is only read here.
    val trending = viewModel.trending.collectAsState()
    val newReleases = viewModel.newReleases.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val context = LocalContext.current

    // While loading, nothing else is composed, so the list and its rows start with fresh scroll
    // state once isLoading turns false.
    if (isLoading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Caricamento...", color = PurplePrimary)
        }
    } else {
        TvLazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 40.dp)
        ) {
            if (trending.value.isNotEmpty()) {
                item(content = HeroSectionItemLambda(trending, context))
            }
            // The trending row needs at least two items: with exactly one trending item only the
            // hero card is shown, and with two both appear.
            if (trending.value.size > 1) {
                item(content = TrendingRowItemLambda(trending, context))
            }
            // The whole section is one lazy item, a title above its own horizontal row, so it
            // scrolls in and out of the column as a unit.
            if (newReleases.value.isNotEmpty()) {
                item {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = "Nuove Uscite",
                            modifier = Modifier.padding(start = 50.dp, top = 32.dp, bottom = 12.dp),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The fixed height fits a 255 dp poster card plus 8 dp of top padding and
                        // 24 dp of bottom padding, which is 287 dp, leaving 5 dp to spare.
                        TvLazyRow(
                            modifier = Modifier.height(292.dp),
                            contentPadding = PaddingValues(50.dp, 8.dp, 50.dp, 24.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // Each poster takes its entry at idx from the State's current list and
                            // gets a click handler built for that item and the context; keys must
                            // be unique within the row.
                            items(count = newReleases.value.size, key = NewReleaseKeyLambda(newReleases)) { idx ->
                                val item = newReleases.value[idx]
                                PosterCard(item, NewReleaseClickLambda(context, item))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The large featured card at the top of a section: backdrop, section title, name and plot.
 */
@Composable
fun HeroSection(item: TmdbItem, title: String, onClick: () -> Unit) {
    // Focus changes only the scale, by 2%, and adds a white 2 dp border; the container colour
    // stays the same whether focused or not.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(360.dp).padding(horizontal = 50.dp, vertical = 16.dp),
        shape = CardDefaults.shape(RoundedCornerShape(16.dp)),
        colors = CardDefaults.colors(containerColor = PurpleDark, focusedContainerColor = PurpleDark),
        scale = CardDefaults.scale(focusedScale = 1.02f),
        border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, Color.White), RoundedCornerShape(16.dp)))
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Uses the backdrop when present and falls back to the poster, requested at the w1280
            // size; the image is cropped to fill the card.
            AsyncImage(
                model = TmdbRepository.getImageUrl(item.backdropPath ?: item.posterPath, "w1280"),
                contentDescription = item.displayTitle,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Drawn after the image and before the text, the gradient runs from solid background
            // on the left to transparent on the right, so the text in the left part stays readable
            // over the picture.
            Box(
                modifier = Modifier.fillMaxSize().background(
                    Brush.horizontalGradient(listOf(BlackBackground, BlackBackground.copy(alpha = 0.6f), Color.Transparent))
                )
            )
            // The text sits at the bottom-left and takes 60% of the width, leaving the right side
            // of the image uncovered.
            Column(modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth(0.6f).padding(32.dp)) {
                Text(title, color = PurpleLight, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(
                    text = item.displayTitle,
                    color = Color.White,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // A null overview shows as empty text, and a long one is cut to three lines with
                // an ellipsis.
                Text(
                    text = item.overview.orEmpty(),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * The poster card of every row of films and series, with the title over the poster's foot.
 */
@Composable
fun PosterCard(item: TmdbItem, onClick: () -> Unit) {
    // 170 by 255 dp is a 2:3 portrait shape; focus fills the card purple, grows it by 5% and adds
    // a white border.
    Card(
        onClick = onClick,
        modifier = Modifier.width(170.dp).height(255.dp),
        shape = CardDefaults.shape(RoundedCornerShape(12.dp)),
        colors = CardDefaults.colors(containerColor = PurpleDark, focusedContainerColor = PurplePrimary),
        scale = CardDefaults.scale(focusedScale = 1.05f),
        border = CardDefaults.border(focusedBorder = Border(BorderStroke(2.dp, Color.White), RoundedCornerShape(12.dp)))
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Only posterPath is used here, at the w342 size, with no backdrop fallback.
            AsyncImage(
                model = TmdbRepository.getImageUrl(item.posterPath, "w342"),
                contentDescription = item.displayTitle,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // background comes before padding, so the dark band also covers the 8 dp padding
            // around the title; the title is cut to two lines.
            Text(
                text = item.displayTitle,
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.6f)).padding(8.dp),
                color = Color.White,
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
