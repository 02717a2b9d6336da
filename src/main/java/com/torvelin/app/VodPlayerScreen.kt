/*
 * Plays an HLS stream full screen under a fixed control bar and two track pickers. One ExoPlayer
 * is built with the given request headers; its listener and a polling loop copy playing state,
 * tracks, position and duration into Compose state, which the small action classes read and write.
 * The pickers turn the current tracks into TrackInfo rows and apply a choice by rewriting the
 * track selection parameters. Leaving the composition removes the listener and releases the
 * player.
 */
package com.torvelin.app

import androidx.activity.compose.BackHandler
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.torvelin.app.ui.theme.PurpleDark
import com.torvelin.app.ui.theme.PurplePrimary
import kotlinx.coroutines.delay

/**
 * The film and episode player: the HLS stream read with the site's headers, the title, and the
 * controls (seek bar, -10 s, play/pause, +10 s, speed, subtitles, quality).
 */
@OptIn(UnstableApi::class)
@Composable
fun VodPlayerScreen(
    streamUrl: String,
    headers: Map<String, String>,
    title: String,
    subtitle: String,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Remembered without keys, so a later streamUrl or headers value does not rebuild the player;
    // the DisposableEffect below releases this instance.
    val exoPlayer = remember {
        // Default request properties go on every HTTP request the source makes, playlist and
        // segments alike; cross-protocol redirects let an http URL redirect to https and back.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(headers)
            .setAllowCrossProtocolRedirects(true)
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .build().apply {
                // The MIME type makes ExoPlayer treat the URL as HLS whatever its extension.
                setMediaItem(MediaItem.Builder().setUri(streamUrl).setMimeType(MimeTypes.APPLICATION_M3U8).build())
                prepare()
                playWhenReady = true
            }
    }
    val isPlaying = remember { mutableStateOf(false) }
    val currentPosition = remember { mutableLongStateOf(0L) }
    val duration = remember { mutableLongStateOf(0L) }
    val lastInteraction = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val playbackSpeed = remember { mutableFloatStateOf(1f) }
    val showSubtitleDialog = remember { mutableStateOf(false) }
    val showQualityDialog = remember { mutableStateOf(false) }
    // Seeded with the tracks known at first composition; onTracksChanged replaces the value, and
    // both dialogs rebuild their lists from it.
    val tracks = remember { mutableStateOf(exoPlayer.currentTracks) }

    // Keyed on a player that never changes, so the listener is added once and removed, with the
    // player released, when the screen leaves the composition.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = playing
            }

            override fun onTracksChanged(newTracks: Tracks) {
                tracks.value = newTracks
            }
        }
        exoPlayer.addListener(listener)
        onDispose {
            exoPlayer.removeListener(listener)
            // Release comes after removing the listener, since the player cannot be used after
            // release.
            exoPlayer.release()
        }
    }
    // Polls every 500 ms, so the slider and the ±10 s targets can lag up to half a second; the
    // loop stops when the effect is cancelled at delay.
    LaunchedEffect(exoPlayer) {
        while (true) {
            currentPosition.longValue = exoPlayer.currentPosition
            // Duration is negative (C.TIME_UNSET) until known; coercion turns that into 0.
            duration.longValue = exoPlayer.duration.coerceAtLeast(0L)
            delay(500)
        }
    }
    // Registered before any TrackDialog, so a dialog's own BackHandler, composed later, wins while
    // it is shown.
    BackHandler(onBack = onBack)

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The built-in controller is turned off so only the Compose controls below appear.
        AndroidView(
            factory = { PlayerView(it).apply { player = exoPlayer; useController = false } },
            modifier = Modifier.fillMaxSize()
        )
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))))
                .padding(horizontal = 48.dp, vertical = 24.dp)
        ) {
            Text(title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            if (subtitle.isNotEmpty()) {
                Text(subtitle, color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp)
            }
            // Position and duration are milliseconds as Float. With duration 0 the range is 0..1
            // instead of an empty 0..0. Every onValueChange seeks at once, so a drag issues many
            // seeks.
            Slider(
                value = currentPosition.longValue.toFloat(),
                onValueChange = VodPlayerSeekAction(exoPlayer),
                valueRange = 0f..duration.longValue.coerceAtLeast(1L).toFloat()
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = VodPlayerRewindAction(exoPlayer, currentPosition, lastInteraction)) {
                    Icon(Icons.Default.Replay10, contentDescription = "-10s", tint = Color.White)
                }
                // The content builds the icon object and invokes it at once, so the icon follows
                // isPlaying.
                IconButton(
                    onClick = VodPlayerPlayPauseAction(exoPlayer, isPlaying, lastInteraction),
                    content = { VodPlayerPlayPauseIcon(isPlaying)() }
                )
                IconButton(onClick = VodPlayerForwardAction(exoPlayer, currentPosition, lastInteraction)) {
                    Icon(Icons.Default.Forward10, contentDescription = "+10s", tint = Color.White)
                }
                IconButton(
                    onClick = VodPlayerSpeedAction(exoPlayer, context, playbackSpeed),
                    content = { VodPlayerSpeedIcon(playbackSpeed)() }
                )
                IconButton(onClick = VodPlayerShowSubtitlesAction(showSubtitleDialog)) {
                    Icon(Icons.Default.Subtitles, contentDescription = "Sottotitoli", tint = Color.White)
                }
                IconButton(onClick = VodPlayerShowQualityAction(showQualityDialog)) {
                    Icon(Icons.Default.HighQuality, contentDescription = "Qualità", tint = Color.White)
                }
            }
        }
        if (showSubtitleDialog.value) {
            // Subtitle rows use the format label, else its language, else a 1-based index in its
            // group: trackIndex 0 gives "Traccia 1".
            TrackDialog(
                title = "Sottotitoli",
                tracks = trackInfos(tracks.value, C.TRACK_TYPE_TEXT),
                noneLabel = "Disattivati",
                label = { it.format.label ?: it.format.language ?: "Traccia ${it.trackIndex + 1}" },
                onDismiss = VodPlayerHideSubtitlesAction(showSubtitleDialog),
                onSelect = { exoPlayer.selectTrack(C.TRACK_TYPE_TEXT, it) }
            )
        }
        if (showQualityDialog.value) {
            // Quality rows are named by frame height, for example 720 gives "720p".
            TrackDialog(
                title = "Qualità",
                tracks = trackInfos(tracks.value, C.TRACK_TYPE_VIDEO),
                noneLabel = "Automatica",
                label = { "${it.format.height}p" },
                onDismiss = VodPlayerHideQualityAction(showQualityDialog),
                onSelect = { exoPlayer.selectTrack(C.TRACK_TYPE_VIDEO, it) }
            )
        }
    }
}

/**
 * Turns every track of every group of the given type into one TrackInfo. withIndex runs before
 * filter, so the group index counts all groups: with groups video, audio, text, a text track
 * carries 2.
 */
private fun trackInfos(tracks: Tracks, type: Int): List<TrackInfo> =
    tracks.groups.withIndex().filter { it.value.type == type }.flatMap { (groupIndex, group) ->
        (0 until group.length).map { i ->
            TrackInfo(group.getTrackFormat(i), group.mediaTrackGroup, groupIndex, i, group.isTrackSelected(i))
        }
    }

// A track, or with null the dialog's first choice: subtitles off, or the automatic quality.
private fun ExoPlayer.selectTrack(type: Int, track: TrackInfo?) {
    // Clears earlier overrides of this type first, so at most one override of it remains.
    val builder = trackSelectionParameters.buildUpon().clearOverridesOfType(type)
    trackSelectionParameters = if (track == null) {
        // Null disables the text type, turning subtitles off; for video it only clears the
        // override, leaving ExoPlayer's adaptive choice.
        builder.setTrackTypeDisabled(type, type == C.TRACK_TYPE_TEXT).build()
    } else {
        // Re-enables the type in case subtitles were turned off, then pins the one chosen track of
        // its group.
        builder.setTrackTypeDisabled(type, false)
            .setOverrideForType(TrackSelectionOverride(track.trackGroup, track.trackIndex)).build()
    }
}

/**
 * Full-screen picker: a none row, then one row per track; a row is highlighted when its track is
 * selected, and a tap applies it and closes.
 */
@Composable
private fun TrackDialog(
    title: String,
    tracks: List<TrackInfo>,
    noneLabel: String,
    label: (TrackInfo) -> String,
    onDismiss: () -> Unit,
    onSelect: (TrackInfo?) -> Unit
) {
    // Back closes only the dialog, not the player screen.
    BackHandler(onBack = onDismiss)
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)).clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center
    ) {
        Column(modifier = Modifier.width(360.dp).background(PurpleDark).padding(24.dp)) {
            Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            val choices = listOf<TrackInfo?>(null) + tracks
            // The none row is highlighted only when no listed track is selected, for example with
            // the text type disabled.
            choices.forEach { track ->
                val selected = if (track == null) tracks.none { it.isSelected } else track.isSelected
                Text(
                    text = if (track == null) noneLabel else label(track),
                    color = if (selected) PurplePrimary else Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier.fillMaxWidth().clickable {
                        // Apply first, then dismiss, which clears the flag and removes the dialog.
                        onSelect(track)
                        onDismiss()
                    }.padding(vertical = 10.dp)
                )
            }
        }
    }
}
