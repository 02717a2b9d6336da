/*
 * Plays a stream URL handed in through the launching intent with a Media3 ExoPlayer hosted in a
 * Compose view, and sends the intent's headers with the player's HTTP requests. When playback
 * fails and the league or channel text matches the fallback rules, it swaps in a looping spot
 * video and starts a poll. The poll runs on a main-thread Handler, checks the original URL on an
 * IO coroutine, and restores the original media item once the URL gives a 2xx answer. The error
 * listener and the poll share the isPlayingSpot flag: it is set when the spot starts and cleared
 * when the event comes back. onCreate must run first, because it fills the fields and creates the
 * Handler that polling posts to.
 */
package com.torvelin.app

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.OptIn
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity that owns the player lifecycle and the spot-fallback state machine.
 */
class PlayerActivity : ComponentActivity() {
    val TAG = "PlayerActivity"
    val POLL_INTERVAL_MS = 60000L // 1 minuto
    /**
     * Filled from intent extras in onCreate; a missing extra becomes an empty string.
     */
    var streamUrl: String = ""
    var leagueName: String = ""
    var channelName: String = ""
    private var eventTimeStr: String = "" // Orario evento (HH:mm)
    /**
     * True only while the spot replaces the event; read by the listener and by every poll step.
     */
    var isPlayingSpot = false
    var handler: Handler? = null
    /**
     * Kept so that stopPolling can remove the pending run and so each failed check can repost the
     * same object.
     */
    var pollRunnable: Runnable? = null
    /**
     * Saved so that a restore keeps the forced MIME type rather than rebuilding the item from the
     * bare URL.
     */
    private var originalItem: MediaItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        streamUrl = intent.getStringExtra("STREAM_URL") ?: ""
        channelName = intent.getStringExtra("CHANNEL_NAME") ?: ""
        leagueName = intent.getStringExtra("LEAGUE_NAME") ?: ""
        eventTimeStr = intent.getStringExtra("EVENT_TIME") ?: ""
        val headersStr = intent.getStringExtra("HEADERS") ?: ""

        val headersMap = parseHeaders(headersStr)
        // Created before setContent, because the composable's error path calls startPolling, which
        // posts to this Handler.
        handler = Handler(Looper.getMainLooper())

        setContent {
            PlayerContent(headersMap)
        }
    }

    fun startPolling(player: ExoPlayer, headers: Map<String, String>) {
        // Clears any earlier chain first, so at most one poll is pending on the Handler.
        stopPolling()
        
        pollRunnable = object : Runnable {
            override fun run() {
                Log.d(TAG, "Polling: controllo lo stream originale in background...")
                if (!isPlayingSpot) {
                    return
                }
                // The HTTP check runs off the main thread; the result is handed back to Main,
                // where the player may be touched.
                lifecycleScope.launch(Dispatchers.IO) {
                    val answers = try {
                        val conn = URL(streamUrl).openConnection() as HttpURLConnection
                        headers.forEach { (name, value) -> conn.setRequestProperty(name, value) }
                        conn.connectTimeout = 5000
                        conn.readTimeout = 5000
                        // The status is read before disconnecting, and only 200 to 299 counts as
                        // available; for example a 404 or 503 gives false.
                        conn.responseCode.also { conn.disconnect() } in 200..299
                    } catch (e: Exception) {
                        false
                    }
                    withContext(Dispatchers.Main) {
                        // Checked again because the state may have changed while the request was
                        // running.
                        if (!isPlayingSpot) return@withContext
                        if (answers) {
                            Log.d(TAG, "Polling: stream originale disponibile, ritorno all'evento")
                            stopPolling()
                            isPlayingSpot = false
                            player.setMediaItem(originalItem ?: MediaItem.fromUri(streamUrl))
                            // Undoes the REPEAT_MODE_ALL set for the spot, so the event does not
                            // loop.
                            player.repeatMode = Player.REPEAT_MODE_OFF
                            player.prepare()
                            player.playWhenReady = true
                        } else {
                            // Each failed check schedules the next one; the chain ends on success
                            // or once stopPolling has nulled pollRunnable.
                            pollRunnable?.let { handler?.postDelayed(it, POLL_INTERVAL_MS) }
                        }
                    }
                }
            }
        }
        // The first check happens one interval after the spot starts, not at once.
        handler?.postDelayed(pollRunnable!!, POLL_INTERVAL_MS)
    }

    fun stopPolling() {
        pollRunnable?.let { handler?.removeCallbacks(it) }
        pollRunnable = null
    }

    private fun parseHeaders(headersStr: String): Map<String, String> {
        if (headersStr.isEmpty()) return emptyMap()
        val map = mutableMapOf<String, String>()
        headersStr.split("|").forEach { pair ->
            val parts = pair.split(":", limit = 2)
            if (parts.size == 2) {
                map[parts[0]] = parts[1]
            }
        }
        return map
    }

    /**
     * True only when now is more than 15 minutes before the event's HH:mm time. For an event at
     * 21:00, 20:30 gives true (20:30 < 20:45) and 20:50 gives false. An empty or unparseable time
     * gives false.
     */
    fun isBefore15MinutesToEvent(): Boolean {
        if (eventTimeStr.isEmpty()) return false
        return try {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            sdf.timeZone = TimeZone.getDefault()
            val eventDate = sdf.parse(eventTimeStr) ?: return false
            
            val nowCal = Calendar.getInstance()
            val eventCal = Calendar.getInstance()
            eventCal.time = eventDate
            
            // Porta l'orario alla data odierna; se è passato da oltre 12 ore lo sposta a domani
            eventCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR))
            eventCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH))
            eventCal.set(Calendar.DAY_OF_YEAR, nowCal.get(Calendar.DAY_OF_YEAR))
            
            // For example, at 23:00 an event at "01:00" falls 22 hours in the past today, which is
            // more than 12, so it moves to 01:00 tomorrow.
            if (eventCal.timeInMillis < nowCal.timeInMillis - 12 * 60 * 60 * 1000) {
                eventCal.add(Calendar.DAY_OF_YEAR, 1)
            }
            
            val fifteenMinsBefore = eventCal.timeInMillis - (15 * 60 * 1000)
            nowCal.timeInMillis < fifteenMinsBefore
        } catch (e: Exception) {
            Log.e(TAG, "Errore parse orario: ${e.message}")
            false
        }
    }

    @OptIn(UnstableApi::class)
    @Composable
    private fun PlayerContent(headersMap: Map<String, String>) {
        val context = LocalContext.current
        // remember keeps one player across recompositions; a new one is built only when the
        // composable re-enters composition.
        val exoPlayer = remember {
            // The intent's headers go with each of the player's HTTP requests.
            val httpFactory = DefaultHttpDataSource.Factory().setDefaultRequestProperties(headersMap)
            ExoPlayer.Builder(context)
                .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpFactory)))
                .build()
        }

        // Keyed on Unit, so playback starts once each time the composable enters composition.
        LaunchedEffect(Unit) {
            startPlayback(headersMap, exoPlayer, context)
        }

        DisposableEffect(Unit) {
            onDispose {
                // Polling stops before the player is released, so no pending poll can call a
                // released player.
                stopPolling()
                exoPlayer.release()
            }
        }

        AndroidView(
            factory = { _ ->
                PlayerView(context).apply {
                    player = exoPlayer
                    useController = true
                    setBackgroundColor(Color.BLACK)
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Records originalItem for later restores, starts playback, and installs the listener that
     * decides between the spot and an error toast.
     */
    private fun startPlayback(headersMap: Map<String, String>, exoPlayer: ExoPlayer, context: Context) {
        Log.e(TAG, "START PLAYBACK: $streamUrl")
        Log.e(TAG, "HEADERS: $headersMap")

        // URLs containing "vixsrc.to" are forced to HLS; all other URLs leave the MIME type to
        // ExoPlayer's inference from the URI.
        val isVixSrc = streamUrl.contains("vixsrc.to")
        val mimeType = if (isVixSrc) MimeTypes.APPLICATION_M3U8 else null
        
        val mediaItemBuilder = MediaItem.Builder().setUri(streamUrl)
        if (mimeType != null) {
            mediaItemBuilder.setMimeType(mimeType)
        }
        val mediaItem = mediaItemBuilder.build()
        originalItem = mediaItem

        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true

        // Added right after prepare on the main thread, before any callback can be delivered, so
        // the first load error reaches this listener.
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                Log.e(TAG, "PLAYER ERROR: ${error.message}", error)
                
                val league = leagueName.lowercase()
                val channel = channelName.lowercase()
                
                Log.d(TAG, "Fallback Check - League: $league, Channel: $channel")

                val isSerieA = league.contains("serie a") || league.contains("serie b")
                val isAmazon = league.contains("amazon") || league.contains("prime") || 
                               channel.contains("amazon") || channel.contains("prime")
                
                // Spot anche per Sky Champions/Premier prima dell'evento
                val isSkyEvent = (league.contains("champions") || league.contains("premier")) && 
                                 channel.contains("sky")

                // The first two matches always choose the spot; the third chooses it only before
                // the 15-minute mark; all other cases show the error.
                val shouldPlaySpot = if (isSerieA || isAmazon) {
                    true
                } else if (isSkyEvent) {
                    // Mostra spot se siamo prima dei 15 minuti dall'inizio evento
                    isBefore15MinutesToEvent()
                } else {
                    false
                }

                // isPlayingSpot stops a failing spot from restarting itself; the poll clears it
                // once the original stream answers again.
                if (shouldPlaySpot && !isPlayingSpot) {
                    Log.d(TAG, "Sport Recovery: avvio spot fallback")
                    isPlayingSpot = true
                    
                    // The spot URL comes from the "torvelin.spot" system property, with a built-in
                    // default.
                    val placeholderUrl = System.getProperty("torvelin.spot", "https://media.example/placeholder/Spot.mp4")
                    val placeholderItem = MediaItem.fromUri(placeholderUrl)
                    
                    exoPlayer.setMediaItem(placeholderItem)
                    // Loops the spot until the poll restores the event.
                    exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
                    exoPlayer.prepare()
                    exoPlayer.playWhenReady = true
                    
                    startPolling(exoPlayer, headersMap)
                    
                    Toast.makeText(context, "Evento non ancora iniziato. Attendi...", Toast.LENGTH_LONG).show()
                } else if (!isPlayingSpot) {
                    Toast.makeText(context, "ERRORE PLAYER: ${error.localizedMessage}", Toast.LENGTH_LONG).show()
                }
            }

            // The READY toast fires on every transition to READY, including when the spot starts
            // and when the event is restored.
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    Log.e(TAG, "PLAYER: Ready!")
                    Toast.makeText(context, "Visione iniziata!", Toast.LENGTH_SHORT).show()
                } else if (state == Player.STATE_BUFFERING) {
                    Log.e(TAG, "PLAYER: Buffering...")
                }
            }
        })
    }
}
