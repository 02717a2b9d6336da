/*
 * Shows the live tab: a loading text while LiveViewModel reports loading, or else a vertical lazy
 * list with one row per category, drawn by LiveCategoryRow. The two cards defined here are what
 * those rows draw. A channel card opens PlayerActivity on the channel's stream. An event card does
 * the same through its linked channel, adding the league and time, or shows a toast when it has no
 * channel. The extras travel under fixed key strings, so renaming one changes what the player
 * receives under that key.
 */
package com.torvelin.app.ui.screens

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.torvelin.app.PlayerActivity
import com.torvelin.app.data.models.Channel
import com.torvelin.app.data.models.SportEvent
import com.torvelin.app.ui.theme.GrayText
import com.torvelin.app.ui.theme.PurpleDark
import com.torvelin.app.ui.theme.PurpleLight
import com.torvelin.app.ui.theme.PurplePrimary
import com.torvelin.app.viewmodel.LiveViewModel

@Composable
fun LiveScreen(viewModel: LiveViewModel) {
    // categories stays a State holder because LiveCategoryKeys and LiveCategoryRow take it and
    // read its value each time they are called.
    val categories = viewModel.categories.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    if (isLoading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Caricamento...", color = PurplePrimary)
        }
    } else {
        TvLazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 40.dp)
        ) {
            // Each row is keyed by its category name, so names must be unique across categories;
            // the row's content is a new LiveCategoryRow invoked at once with the item scope and
            // index.
            items(
                count = categories.value.size,
                key = LiveCategoryKeys(categories),
                itemContent = { LiveCategoryRow(categories)(this, it) }
            )
        }
    }
}

/**
 * A channel: its logo (the app's own drawable, else the provider's icon) and its clean name.
 */
@Composable
fun LiveChannelCard(channel: Channel) {
    // The context read here during composition is the one the click later uses to start the
    // player.
    val context = LocalContext.current
    Card(
        onClick = {
            context.startActivity(Intent(context, PlayerActivity::class.java).apply {
                putExtra("STREAM_URL", channel.url)
                putExtra("CHANNEL_NAME", channel.cleanName)
            })
        },
        modifier = Modifier.width(180.dp).height(125.dp),
        shape = CardDefaults.shape(RoundedCornerShape(12.dp)),
        colors = CardDefaults.colors(containerColor = PurpleDark, focusedContainerColor = PurplePrimary),
        scale = CardDefaults.scale(focusedScale = 1.05f)
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The id is copied to a local val so the null check smart-casts it to a non-null id
            // for painterResource; the bundled drawable takes priority, and iconUrl is loaded only
            // when there is none.
            val iconResId = channel.localIconResId
            if (iconResId != null) {
                Image(painterResource(iconResId), contentDescription = channel.cleanName, modifier = Modifier.size(64.dp))
            } else {
                AsyncImage(model = channel.iconUrl, contentDescription = channel.cleanName, modifier = Modifier.size(64.dp))
            }
            Text(
                text = channel.cleanName,
                color = Color.White,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 6.dp)
            )
        }
    }
}

/**
 * A match of today: teams, time and league, and the channel that shows it.
 */
@Composable
fun LiveEventCard(event: SportEvent) {
    val context = LocalContext.current
    // linkedChannel is read at click time; without a channel the click only shows a toast and
    // starts nothing.
    Card(
        onClick = {
            val channel = event.linkedChannel
            if (channel == null) {
                Toast.makeText(context, "Nessun canale trovato per questo evento", Toast.LENGTH_SHORT).show()
            } else {
                context.startActivity(Intent(context, PlayerActivity::class.java).apply {
                    // Besides the channel's url and name, the event card passes its league and
                    // time, and either of these may be null.
                    putExtra("STREAM_URL", channel.url)
                    putExtra("CHANNEL_NAME", channel.cleanName)
                    putExtra("LEAGUE_NAME", event.strLeague)
                    putExtra("EVENT_TIME", event.strTime)
                })
            }
        },
        modifier = Modifier.width(280.dp).height(125.dp),
        shape = CardDefaults.shape(RoundedCornerShape(12.dp)),
        colors = CardDefaults.colors(containerColor = PurpleDark, focusedContainerColor = PurplePrimary),
        scale = CardDefaults.scale(focusedScale = 1.05f)
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.Center) {
            Text(
                text = event.strEvent.orEmpty(),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Nulls are dropped before joining: a time of 20:45 with a null league gives just
            // 20:45, and if both are null the line is empty.
            Text(
                text = listOfNotNull(event.strTime, event.strLeague).joinToString(" • "),
                color = PurpleLight,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
            // This fallback text matches the click case above, where no channel exists.
            Text(
                text = event.linkedChannel?.cleanName ?: "Canale non disponibile",
                color = GrayText,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
