/*
 * Plays one video stream in Compose. onCreate reads the stream URL, a header string, a title and a
 * subtitle from the launching intent. It turns the header string into a map with parseHeaders and
 * passes everything to VodPlayerScreen. The screen's back callback finishes the activity, and the
 * window is kept awake meanwhile.
 */
package com.torvelin.app

import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.media3.exoplayer.ExoPlayer

@Suppress("DEPRECATION")
class VodPlayerActivity : ComponentActivity() {
    private lateinit var exoPlayer: ExoPlayer
    val TAG = "VodPlayerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        Log.d(TAG, "onCreate: Starting VodPlayerActivity")

        // Keep screen on while watching
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Missing extras fall back to empty strings, except the title, which defaults to "Video".
        val streamUrl = intent.getStringExtra("STREAM_URL") ?: ""
        val headersStr = intent.getStringExtra("HEADERS") ?: ""
        val title = intent.getStringExtra("TITLE") ?: "Video"
        val subtitle = intent.getStringExtra("SUBTITLE") ?: ""

        Log.d(TAG, "onCreate: title=$title, subtitle=$subtitle, url=$streamUrl")
        Log.d(TAG, "onCreate: headersLength=${headersStr.length}")

        val headersMap = parseHeaders(headersStr)

        setContent {
            Log.d(TAG, "setContent: Composing VodPlayerScreen")
            VodPlayerScreen(streamUrl, headersMap, title, subtitle) { 
                Log.d(TAG, "onBackPressed: Finishing activity")
                finish() 
            }
        }
    }

    private fun parseHeaders(headersStr: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Empty input returns here, before the User-Agent default below is added, so the map stays
        // empty.
        if (headersStr.isEmpty()) return map
        
        val parts = headersStr.split("|")
        for (part in parts) {
            // Entries are separated by "|". Limit 2 keeps any later colons in the value, so
            // "X-Key: a:b" yields X-Key → "a:b". Pieces without a colon are dropped, and a
            // repeated key keeps its last value.
            val kv = part.split(":", limit = 2)
            if (kv.size == 2) {
                map[kv[0].trim()] = kv[1].trim()
            }
        }
        
        // Ensure we always have a User-Agent
        if (!map.containsKey("User-Agent")) {
            map["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36"
        }
        
        return map
    }
}
