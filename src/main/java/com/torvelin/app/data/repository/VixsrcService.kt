/*
 * Turns a vixsrc page URL into a playable stream URL plus the request headers to send with it.
 * extractStream fetches the page on the IO dispatcher and finds the first brace block after the
 * text masterPlaylist. It pulls the url string and params object out of that block with regexes
 * and brace counting, not a JSON parser. The params become a query string appended to the url,
 * which is prefixed with BASE_URL when relative. getMovieUrl and getEpisodeUrl build the page URLs
 * it takes.
 */
package com.torvelin.app.data.repository

import android.content.Context
import android.util.Log

import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Estrae lo stream HLS + headers da vixsrc.to scaricando la pagina HTML
 * e parsando il blocco masterPlaylist.
 */
class VixsrcService {

    private val TAG = "VixsrcService"
    /**
     * BASE_URL can be overridden by the torvelin.vixsrc system property, while the Referer and
     * Origin headers below stay fixed to vixsrc.to.
     */
    private val BASE_URL = System.getProperty("torvelin.vixsrc", "https://vixsrc.to")

    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    /**
     * Appends a timestamped line to vix_debug.txt in filesDir and mirrors it to logcat; any file
     * error is logged, not rethrown.
     */
    private fun logToFile(context: Context, message: String) {
        try {
            val logFile = File(context.filesDir, "vix_debug.txt")
            logFile.appendText("[${Date()}] $message\n")
            Log.e(TAG, message)
        } catch (e: Exception) {
            Log.e(TAG, "Fail to log to file", e)
        }
    }

    suspend fun extractStream(context: Context, vixUrl: String): StreamData? = withContext(Dispatchers.IO) {
        Log.e(TAG, "--- EXTRACTION START: $vixUrl ---")
        
        try {
            val request = Request.Builder()
                .url(vixUrl)
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36")
                .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8")
                .header("Referer", "https://vixsrc.to/")
                .build()

            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                Log.e(TAG, "HTTP ERROR: ${response.code}")
                response.close()
                return@withContext null
            }

            // A missing body becomes an empty string, which then fails the masterPlaylist search
            // below.
            val html = response.body?.string() ?: ""
            Log.e(TAG, "HTML Size: ${html.length}")

            val startIdx = html.indexOf("masterPlaylist")
            if (startIdx == -1) {
                Log.e(TAG, "masterPlaylist NOT FOUND in HTML")
                return@withContext null
            }

            val braceStart = html.indexOf("{", startIdx)
            if (braceStart == -1) return@withContext null

            // Copies from the first { to its matching }, e.g. {a:{b:1}} stops after the second };
            // braces inside strings are counted too, and an unbalanced block copies to the end of
            // the page.
            var count = 0
            val sb = StringBuilder()
            for (i in braceStart until html.length) {
                val c = html[i]
                sb.append(c)
                if (c == '{') count++
                if (c == '}') count--
                if (count == 0) {
                    break
                }
            }
            val jsonStr = sb.toString()
            Log.e(TAG, "RAW JSON: $jsonStr")

            val urlPath = extractValue(jsonStr, "url")
            val paramsJson = extractObject(jsonStr, "params")

            if (urlPath == null || paramsJson == null) return@withContext null

            val params = parseParams(paramsJson)
            // The map keeps insertion order and new keys go last, e.g. params token x and b 1 give
            // token=x&h=1&lang=it.
            params.remove("b")
            params["h"] = "1"
            params["lang"] = "it"

            val query = params.entries.joinToString("&") { "${it.key}=${it.value}" }
            // A path like /playlist/1 becomes BASE_URL/playlist/1, and a url that already has a
            // query gets its params joined with & instead of ?.
            val fullUrl = if (urlPath.startsWith("http")) urlPath else "$BASE_URL$urlPath"
            val separator = if (fullUrl.contains("?")) "&" else "?"
            val streamUrl = "$fullUrl$separator$query"

            Log.e(TAG, "SUCCESS: $streamUrl")

            StreamData(
                url = streamUrl,
                headers = mapOf(
                    "Referer" to "https://vixsrc.to/",
                    "Origin" to "https://vixsrc.to",
                    "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36"
                )
            )
        } catch (t: Throwable) {
            // Network, HTTP-parsing and regex errors alike end as a null result rather than an
            // exception.
            Log.e(TAG, "FATAL EXTRACTION ERROR: ${t::class.simpleName}", t)
            null
        }
    }

    private fun extractValue(json: String, key: String): String? {
        // The key is inserted unescaped, so it is read as regex, and with optional unanchored
        // quotes a longer key ending in the same text also matches. The first match wins, and
        // empty or quote-containing values never match.
        val regex = """['"]?$key['"]?\s*:\s*['"]([^'"]+)['"]""".toRegex()
        return regex.find(json)?.groupValues?.get(1)
    }

    private fun extractObject(json: String, key: String): String? {
        val regex = """['"]?$key['"]?\s*:\s*\{""".toRegex()
        val match = regex.find(json) ?: return null
        // match.range.last is the opening {, so counting starts at 1 and the returned text
        // includes both braces.
        val start = match.range.last
        var count = 0
        val sb = StringBuilder()
        for (i in start until json.length) {
            val c = json[i]
            sb.append(c)
            if (c == '{') count++
            if (c == '}') count--
            if (count == 0) break
        }
        return sb.toString()
    }

    private fun parseParams(json: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        // Reads flat key: value pairs, quoted or not, with values stopping at a quote, comma or },
        // so 'a': 'x', b: 2 gives a=x and b=2. Later duplicates overwrite earlier ones, and values
        // are joined later without URL encoding.
        val regex = """['"]?(\w+)['"]?\s*:\s*['"]?([^'",}]+)['"]?""".toRegex()
        regex.findAll(json).forEach { match ->
            map[match.groupValues[1]] = match.groupValues[2].trim()
        }
        return map
    }

    /**
     * Both page URLs already carry lang=it.
     */
    fun getMovieUrl(tmdbId: Int): String = "$BASE_URL/movie/$tmdbId?lang=it"
    fun getEpisodeUrl(tmdbId: Int, season: Int, episode: Int): String =
        "$BASE_URL/tv/$tmdbId/$season/$episode?lang=it"

    data class StreamData(
        val url: String,
        val headers: Map<String, String>
    )
}
