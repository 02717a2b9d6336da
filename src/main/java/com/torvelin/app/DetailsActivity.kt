/*
 * Shows one film or series on a TV details screen and turns a play action into a player launch.
 * DetailsActivity reads the title from its launching Intent and passes it to DetailsScreen.
 * DetailsScreen loads show and season data from TmdbRepository in LaunchedEffect blocks and lays
 * out the title, the tabs and either a play card or rows of seasons and episodes. A play action
 * goes through playContent: it raises the shared extracting flag, runs extractStreamData on the IO
 * dispatcher, then starts VodPlayerActivity with the extracted URL and headers, or PlayerActivity
 * with the unextracted page URL. The selected season, show details and extracting flag live in
 * DetailsScreen and are passed as state holders, so whatever the launched coroutine writes shows
 * up on screen.
 */
package com.torvelin.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.items
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TvEpisode
import com.torvelin.app.data.models.TvShowDetails
import com.torvelin.app.data.repository.TmdbRepository
import com.torvelin.app.data.repository.VixsrcService
import com.torvelin.app.ui.theme.BlackBackground
import com.torvelin.app.ui.theme.PurpleDark
import com.torvelin.app.ui.theme.PurplePrimary
import com.torvelin.app.ui.theme.TorveLinTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the details of the title passed in the "ITEM" extra.
 */
class DetailsActivity : ComponentActivity() {
    /**
     * Precondition: every launcher must put a serializable TmdbItem under the "ITEM" extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The single-argument getSerializableExtra is deprecated on newer Android releases in
        // favour of a typed overload, and the annotation only silences that warning.
        @Suppress("DEPRECATION")
        val item = intent.getSerializableExtra("ITEM") as TmdbItem
        setContent {
            TorveLinTheme { DetailsScreen(item) }
        }
    }
}

/**
 * Turns every extraction failure into null after logging it and showing the exception's class
 * name. playContent treats null as the signal to fall back to PlayerActivity, so this function
 * never throws to its caller.
 */
suspend fun extractStreamData(
    service: VixsrcService,
    context: Context,
    vixUrl: String
): VixsrcService.StreamData? {
    return try {
        service.extractStream(context, vixUrl)
    } catch (t: Throwable) {
        Log.e("DetailsActivity", "D: Extraction ERROR", t)
        // This runs inside playContent's withContext(Dispatchers.IO) block, and a Toast has to be
        // shown from the main thread, so the call hops to Main first.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Err: ${t::class.simpleName}", Toast.LENGTH_LONG).show()
        }
        null
    }
}

/**
 * Extracts the stream of contentUrl and opens it in VodPlayerActivity, or the page itself in
 * PlayerActivity when the extraction fails.
 */
fun playContent(
    scope: CoroutineScope,
    context: Context,
    item: TmdbItem,
    extractingState: MutableState<Boolean>,
    vixsrc: VixsrcService,
    selectedSeason: MutableIntState,
    contentUrl: String,
    episode: TvEpisode? = null
) {
    // Delegating to the caller's MutableState means writes here directly show or hide the
    // extraction overlay in DetailsScreen.
    var extracting by extractingState
    // With the scope from rememberCoroutineScope, the coroutine runs on the UI dispatcher, so the
    // toasts and startActivity calls run there and only the extraction moves to IO. The coroutine
    // is cancelled if DetailsScreen leaves the composition.
    scope.launch {
        Log.e("DetailsActivity", "STEP 1: Starting playContent - contentUrl=$contentUrl")
        Toast.makeText(context, "D: Avvio estrazione...", Toast.LENGTH_SHORT).show()
        extracting = true
        val streamData = withContext(Dispatchers.IO) {
            extractStreamData(vixsrc, context, contentUrl)
        }
        // Reset on both outcomes: extractStreamData catches everything, so this line is always
        // reached once extraction ends.
        extracting = false

        if (streamData != null) {
            Log.e("DetailsActivity", "STEP 2: Stream extracted: ${streamData.url}")
            Toast.makeText(context, "D: Stream OK", Toast.LENGTH_SHORT).show()
            // Headers travel as one string extra: each entry becomes "key:value" and entries
            // are joined with "|". For example, two entries Referer=r and Origin=o give
            // "Referer:r|Origin:o". Any reader of HEADERS has to split on these same
            // separators.
            val headersString = streamData.headers.entries.joinToString("|", transform = HeaderEntryFormatter)
            // The subtitle reads the season when extraction finishes, not when the click happened.
            // For example, season 2, episode 5 named "Pilot" gives "S2 E5 • Pilot". For films, or
            // when no episode is passed, the subtitle is the year, or "" when the year is null.
            val subtitle = if (item.isSeries() && episode != null) {
                "S${selectedSeason.intValue} E${episode.episodeNumber} • ${episode.name}"
            } else {
                item.year ?: ""
            }

            Log.e("DetailsActivity", "STEP 3: Preparing Intent for VodPlayerActivity")
            // Sends the extracted URL, the encoded headers, the title, the subtitle and the TMDB
            // id. The raw contentUrl is not included on this path.
            val intent = Intent(context, VodPlayerActivity::class.java).apply {
                putExtra("STREAM_URL", streamData.url)
                putExtra("HEADERS", headersString)
                putExtra("TITLE", item.displayTitle)
                putExtra("SUBTITLE", subtitle)
                putExtra("TMDB_ID", item.id)
            }
            // A launch failure here is only logged and toasted; it does not fall through to the
            // PlayerActivity branch.
            try {
                Log.e("DetailsActivity", "STEP 4: Calling startActivity")
                Toast.makeText(context, "D: Avvio VodPlayerActivity...", Toast.LENGTH_SHORT).show()
                context.startActivity(intent)
                Log.e("DetailsActivity", "STEP 5: startActivity executed")
            } catch (e: Throwable) {
                Log.e("DetailsActivity", "D: ERROR in startActivity class=${e::class.simpleName}", e)
                Toast.makeText(context, "Err Launch: ${e::class.simpleName}", Toast.LENGTH_LONG).show()
            }
        } else {
            Log.e("DetailsActivity", "D: Stream extraction FAILED (null data)")
            Toast.makeText(context, "D: Estrazione fallita (null)", Toast.LENGTH_SHORT).show()
            // Fallback path: the unextracted content URL goes out as STREAM_URL and the title as
            // CHANNEL_NAME, a different set of extras from the VodPlayerActivity path.
            val intent = Intent(context, PlayerActivity::class.java).apply {
                putExtra("STREAM_URL", contentUrl)
                putExtra("CHANNEL_NAME", item.displayTitle)
            }
            context.startActivity(intent)
        }
    }
}

/**
 * Holds all screen state, starts the network loads, and rebuilds the lazy column from the current
 * tab, series flag and loading state on every recomposition.
 */
@Composable
fun DetailsScreen(item: TmdbItem) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one repository and one VixsrcService for the life of this composition instead
    // of building new ones on each recomposition.
    val repo = remember { TmdbRepository() }
    val vixsrc = remember { VixsrcService() }

    // Kept as holder objects, not only delegated vars, because SeasonRowContent and playContent
    // receive the holders themselves and read or write them outside this function.
    val tvDetailsState = remember { mutableStateOf<TvShowDetails?>(null) }
    var tvDetails by tvDetailsState
    // Starts at 1; the first LaunchedEffect may replace it once the show's season list arrives.
    val selectedSeasonState = remember { mutableIntStateOf(1) }
    var selectedSeason by selectedSeasonState
    var episodes by remember { mutableStateOf<List<TvEpisode>>(emptyList()) }
    var loadingEpisodes by remember { mutableStateOf(false) }
    val extractingState = remember { mutableStateOf(false) }
    val extracting by extractingState
    // The tab is identified by its label, so the literal strings compared below must match the
    // labels in the tab row exactly.
    var selectedTab by remember { mutableStateOf("PANORAMICA") }

    val isSeries = item.isSeries()

    // Keyed on the id, so it runs once per title. If season 1 exists it is chosen; otherwise the
    // first listed season is. For example, seasons numbered 0 and 2 give 0. A null result or an
    // empty season list leaves the season at 1.
    LaunchedEffect(item.id) {
        if (isSeries) {
            tvDetails = repo.getTvShowDetails(item.id)
            tvDetails?.seasons?.let { seasons ->
                if (seasons.isNotEmpty()) {
                    selectedSeason = if (seasons.any { it.seasonNumber == 1 }) 1 
                                    else seasons.first().seasonNumber
                }
            }
        }
    }

    // Restarts whenever the season or the details change, and cancels any fetch still in flight.
    // It does nothing until the details exist. A null season result empties the episode list
    // rather than keeping the previous season's episodes.
    LaunchedEffect(selectedSeason, tvDetails) {
        if (isSeries && tvDetails != null) {
            loadingEpisodes = true
            val seasonData = repo.getSeasonDetails(item.id, selectedSeason)
            episodes = seasonData?.episodes ?: emptyList()
            loadingEpisodes = false
        }
    }

    // This local wrapper binds the screen's scope, context, item and state holders, so click
    // handlers pass only the URL and an optional episode. The fully qualified name is needed
    // because this local function shadows the top-level one.
    fun playContent(vixUrl: String, episode: TvEpisode? = null) =
        com.torvelin.app.playContent(scope, context, item, extractingState, vixsrc, selectedSeasonState, vixUrl, episode)

    // Children draw in order: backdrop, two darkening gradients, the scrolling content, and the
    // extraction overlay last, on top of everything.
    Box(modifier = Modifier.fillMaxSize().background(BlackBackground)) {
        AsyncImage(
            model = TmdbRepository.getImageUrl(item.backdropPath ?: item.posterPath, "w1280"),
            contentDescription = item.displayTitle,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Stays transparent down to y = 400 px, then fades to the opaque background so the lower
        // rows stay readable over the image.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    colors = listOf(Color.Transparent, BlackBackground.copy(alpha = 0.66f), BlackBackground),
                    startY = 400f
                )
            )
        )

        // Opaque on the left, where the text column sits, fading to transparent by x = 1400 px so
        // the backdrop shows on the right.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    colors = listOf(BlackBackground, BlackBackground, BlackBackground.copy(alpha = 0.86f), Color.Transparent),
                    startX = 0f,
                    endX = 1400f
                )
            )
        )

        TvLazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 100.dp, bottom = 60.dp)
        ) {
            item {
                Column(modifier = Modifier.padding(horizontal = 48.dp)) {
                    Text(
                        text = item.displayTitle,
                        color = Color.White,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Spacer(Modifier.height(8.dp))
                    // listOfNotNull drops a null year. A 2019 film reads "2019 • Film"; a series
                    // with no year reads just "Serie TV".
                    Text(
                        text = listOfNotNull(item.year, if (isSeries) "Serie TV" else "Film").joinToString(" • "),
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 14.sp
                    )
                }
            }

            item {
                Row(
                    modifier = Modifier.padding(horizontal = 48.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The selected tab keeps PurplePrimary even when unfocused, so the current tab
                    // stays visible while focus is elsewhere.
                    listOf("PANORAMICA", "ALTRE INFO").forEach { tab ->
                        Card(
                            onClick = { selectedTab = tab },
                            colors = CardDefaults.colors(
                                containerColor = if (selectedTab == tab) PurplePrimary else PurpleDark,
                                focusedContainerColor = PurplePrimary
                            )
                        ) {
                            Text(
                                text = tab,
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)
                            )
                        }
                    }
                }
            }

            if (selectedTab == "ALTRE INFO") {
                item {
                    Column(modifier = Modifier.padding(horizontal = 48.dp)) {
                        Text("Titolo: ${item.displayTitle}", color = Color.White, fontSize = 14.sp)
                        Spacer(Modifier.height(6.dp))
                        Text("Anno: ${item.year ?: "-"}", color = Color.White, fontSize = 14.sp)
                        Spacer(Modifier.height(6.dp))
                        Text("ID TMDB: ${item.id}", color = Color.White, fontSize = 14.sp)
                    }
                }
            }

            // Films get a single play card built from the movie URL; series play from episode
            // cards instead.
            if (!isSeries && selectedTab == "PANORAMICA") {
                item {
                    Card(
                        onClick = { playContent(vixsrc.getMovieUrl(item.id)) },
                        modifier = Modifier.padding(horizontal = 48.dp, vertical = 16.dp),
                        colors = CardDefaults.colors(
                            containerColor = PurpleDark,
                            focusedContainerColor = PurplePrimary
                        )
                    ) {
                        Text(
                            text = "▶ Guarda ora",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp)
                        )
                    }
                }
            }

            if (selectedTab == "PANORAMICA") {
                item { Spacer(Modifier.height(24.dp)) }
            }

            // Shown only after the show details have loaded; the row's content receives both state
            // holders.
            if (isSeries && tvDetails != null && selectedTab == "PANORAMICA") {
                item {
                    TvLazyRow(
                        contentPadding = PaddingValues(horizontal = 48.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        content = SeasonRowContent(tvDetailsState, selectedSeasonState)
                    )
                }
            }

            if (isSeries && selectedTab == "PANORAMICA") {
                // While episodes load, a text placeholder replaces the whole episode row.
                if (loadingEpisodes) {
                    item {
                        Text(
                            text = "Caricamento episodi...",
                            color = Color.White,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(horizontal = 48.dp, vertical = 16.dp)
                        )
                    }
                } else {
                    item {
                        TvLazyRow(
                            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // Each click builds the episode URL from the season selected at click
                            // time and passes the episode so the player subtitle can name it.
                            items(episodes) { episode ->
                                EpisodeCard(episode, selectedSeason) {
                                    playContent(
                                        vixsrc.getEpisodeUrl(item.id, selectedSeason, episode.episodeNumber),
                                        episode
                                    )
                                }
                            }
                        }
                    }
                }
            }

            if (selectedTab == "PANORAMICA") {
                item { with(TrailerItemContent(item, context)) { Content() } }
            }
        }

        // Global Extraction Overlay
        if (extracting) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Preparazione streaming...", color = Color.White, fontSize = 16.sp)
                }
            }
        }
    }
}

/**
 * Draws one focusable episode card with a still image, the "S E" label, the title and a short
 * overview, and runs onClick when the card is activated.
 */
@Composable
fun EpisodeCard(
    episode: TvEpisode,
    seasonNumber: Int,
    onClick: () -> Unit
) {
    // Focus is tracked here because the play glyph below depends on it; CardDefaults only covers
    // colour, scale and border.
    val focused = remember { mutableStateOf(false) }
    Card(
        onClick = onClick,
        modifier = Modifier
            .width(280.dp)
            .height(260.dp)
            .onFocusChanged { focused.value = it.isFocused },
        shape = CardDefaults.shape(shape = RoundedCornerShape(12.dp)),
        colors = CardDefaults.colors(
            containerColor = PurpleDark,
            focusedContainerColor = PurplePrimary
        ),
        scale = CardDefaults.scale(focusedScale = 1.05f),
        border = CardDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(3.dp, Color.White),
                shape = RoundedCornerShape(12.dp)
            )
        )
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxWidth().height(158.dp)) {
                AsyncImage(
                    model = TmdbRepository.getImageUrl(episode.stillPath, "w500"),
                    contentDescription = episode.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // Darkens the bottom of the 158 dp still so the white season and episode label
                // stays readable.
                Box(
                    modifier = Modifier.fillMaxSize().background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f)),
                            startY = 150f
                        )
                    )
                )
                Text(
                    text = "S$seasonNumber E${episode.episodeNumber}",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.align(Alignment.BottomStart).padding(16.dp)
                )
                // The play glyph and the dimming layer appear only while this card has focus.
                if (focused.value) {
                    Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)), contentAlignment = Alignment.Center) {
                        Text("▶", color = Color.White, fontSize = 36.sp)
                    }
                }
            }
            
            Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                Text(
                    text = "${episode.episodeNumber}. ${episode.name ?: "Episodio ${episode.episodeNumber}"}",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = episode.overview.orEmpty().takeIf { it.isNotBlank() } ?: "Nessuna descrizione disponibile.",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 16.sp
                )
            }
        }
    }
}
