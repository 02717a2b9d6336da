// Stand-in for every outside service of TorveLin, on this machine: the TV server (lineup, XMLTV
// guide, channel streams), TMDB, the stream site (id lists, title pages, HLS playlists),
// TheSportsDB, the football TV-guide page, the events panel, the spot clip and the images.
// Each answer is computed from the request and the data files in stubs/data.
package torvelin.stubs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

class StandIn(private val root: File = File(".")) {
    private val data = File(root, "stubs/data")
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    private fun <T> read(name: String, type: TypeToken<T>): T = gson.fromJson(File(data, name).readText(), type)
    private val channels = read("channels.json", object : TypeToken<List<Map<String, Any>>>() {})
    private val fixtures = read("fixtures.json", object : TypeToken<Map<String, List<Map<String, Any>>>>() {})
    private val catalogue = read("catalogue.json", object : TypeToken<Map<String, List<Map<String, Any>>>>() {})
    private val offline = channels.filter { it["offline"] == true }.map { it["number"] as String }.toMutableSet()

    /** The Referer header that each channel's stream was last asked with. */
    val referers = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** The settings that point the app at this stand-in. */
    fun settings() = mapOf(
        "torvelin.tvserver" to baseUrl,
        "torvelin.tmdb.url" to "$baseUrl/tmdb/3",
        "torvelin.tmdb.key" to "stand-in-key",
        "torvelin.tmdb.images" to "$baseUrl/img",
        "torvelin.vixsrc" to "$baseUrl/site",
        "torvelin.sportsdb" to "$baseUrl/sportsdb/api/v1/json",
        "torvelin.guide" to "$baseUrl/guida-tv",
        "torvelin.panel" to "$baseUrl/panel/api/v1/events.php",
        "torvelin.spot" to "$baseUrl/spot.mp4"
    )

    fun start(): StandIn {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", e.toString())
            }
        }
        server.start()
        settings().forEach { (key, value) -> System.setProperty(key, value) }
        return this
    }

    fun stop() = server.stop(0)

    /** Brings a channel's stream back, as when an event's feed starts. */
    fun bringOnline(number: String) {
        offline.remove(number)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val today = LocalDate.now()
        val parts = path.trim('/').split("/")
        when {
            path == "/lineup.json" -> json(ex, channels.map {
                mapOf("GuideNumber" to it["number"], "GuideName" to it["name"], "URL" to "$baseUrl/stream/${it["number"]}")
            })
            // The guide lists channels only, with no programme elements, which an XMLTV guide
            // normally carries, so every channel's schedule comes out empty.
            path == "/xmltv/xteve.xml" -> send(ex, 200, "application/xml", buildString {
                append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n")
                channels.forEach {
                    append("  <channel id=\"${it["number"]}\">\n    <display-name>${it["name"]}</display-name>\n")
                    if (it["icon"] == true) append("    <icon src=\"$baseUrl/img/logo/${it["number"]}.png\"/>\n")
                    append("  </channel>\n")
                }
                append("</tv>\n")
            })
            parts[0] == "stream" -> {
                ex.requestHeaders.getFirst("Referer")?.let { referers[parts[1]] = it }
                if (channels.any { it["number"] == parts[1] } && parts[1] !in offline) {
                    // Every online channel streams the same channel.ts file, which ends when the
                    // file does, where a live tuner stream keeps going.
                    file(ex, "video/mp2t", File(data, "channel.ts"))
                } else send(ex, 404, "text/plain", "stream not found")
            }
            path == "/spot.mp4" -> file(ex, "video/mp4", File(root, "src/main/res/raw/spot.mp4"))
            // Every image path, whether a channel logo, a TMDB poster, backdrop or still, or a
            // TheSportsDB thumbnail, gets the same launcher icon, where the image hosts serve a
            // picture for each path.
            parts[0] == "img" -> file(ex, "image/png", File(root, "src/main/res/mipmap/ic_launcher.png"))
            parts[0] == "tmdb" -> tmdb(ex, parts.drop(2), query)
            parts[0] == "site" -> site(ex, parts.drop(1), query)
            path.endsWith("/eventsday.php") -> json(ex, mapOf("events" to sportsDb().filter {
                it["dateEvent"] == query["d"] && it["league"] == query["l"]
            }.ifEmpty { null }))
            path.endsWith("/searchevents.php") -> json(ex, mapOf("event" to sportsDb().filter {
                (it["strEvent"] as String).replace(" ", "_").equals(query["e"], ignoreCase = true)
            }.ifEmpty { null }))
            path == "/guida-tv" -> send(ex, 200, "text/html", buildString {
                append("<html><body><h1>Guida TV</h1>\n")
                fixtures.getValue("guide").groupBy { (it["dayOffset"] as Double).toLong() }.toSortedMap().forEach { (offset, lines) ->
                    val day = today.plusDays(offset)
                    val name = day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ITALIAN)
                    val month = day.month.getDisplayName(TextStyle.FULL, Locale.ITALIAN)
                    append("<h2>$name ${day.dayOfMonth} $month</h2>\n<ul>\n")
                    lines.forEach { append("<li>${it["line"]}</li>\n") }
                    append("</ul>\n")
                }
                append("</body></html>\n")
            })
            path == "/panel/api/v1/events.php" -> json(ex, mapOf("status" to "success", "events" to fixtures.getValue("panel").map {
                it + ("dateEvent" to today.toString())
            }))
            else -> send(ex, 404, "text/plain", "not found")
        }
    }

    // TheSportsDB's fixtures, dated relative to today, each with a thumbnail on this stand-in.
    private fun sportsDb() = fixtures.getValue("sportsdb").map {
        it + mapOf(
            "dateEvent" to LocalDate.now().plusDays((it["dayOffset"] as Double).toLong()).toString(),
            "strThumb" to "$baseUrl/img/thumb/${it["idEvent"]}.png"
        )
    }

    private fun tmdb(ex: HttpExchange, parts: List<String>, query: Map<String, String>) {
        // Any non-empty api_key passes here, while TMDB also rejects keys that are present but not
        // valid.
        if (query["api_key"].isNullOrEmpty()) {
            return json(ex, mapOf("status_code" to 7, "status_message" to "Invalid API key: You must be granted a valid key."), 401)
        }
        val movies = catalogue.getValue("movies")
        val series = catalogue.getValue("series")
        fun item(entry: Map<String, Any>, type: String?) = entry.filterKeys {
            it in setOf("id", "title", "name", "overview", "release_date", "first_air_date")
        } + mapOf("poster_path" to "/poster${(entry["id"] as Double).toInt()}.png", "backdrop_path" to "/backdrop.png") +
            (if (type != null) mapOf("media_type" to type) else emptyMap())
        // Each list comes back whole as page 1 with no total_pages or total_results, unlike TMDB,
        // which splits results into pages of 20.
        fun page(results: List<Map<String, Any>>) = json(ex, mapOf("page" to 1, "results" to results))
        val show = series.find { (it["id"] as Double).toInt().toString() == parts.getOrNull(1) }
        when {
            parts == listOf("trending", "movie", "day") -> page(movies.filter { it["trending"] == true }.map { item(it, "movie") })
            parts == listOf("movie", "now_playing") -> page(movies.filter { it["nowPlaying"] == true }.map { item(it, null) })
            parts == listOf("trending", "tv", "day") -> page(series.filter { it["trending"] == true }.map { item(it, "tv") })
            parts == listOf("tv", "on_the_air") -> page(series.filter { it["onAir"] == true }.map { item(it, null) })
            parts == listOf("search", "multi") -> {
                // Search is a plain case-insensitive substring match on title or name, with no
                // ranking, and it never returns people, which TMDB's multi search can return.
                val words = query["query"].orEmpty().lowercase()
                page(movies.filter { (it["title"] as String).lowercase().contains(words) }.map { item(it, "movie") } +
                    series.filter { (it["name"] as String).lowercase().contains(words) }.map { item(it, "tv") })
            }
            parts.size == 2 && parts[0] == "tv" && show != null -> json(ex, mapOf(
                "id" to show["id"], "name" to show["name"],
                "seasons" to seasons(show).map {
                    val number = (it["season_number"] as Double).toInt()
                    mapOf("id" to number + 1000, "season_number" to number, "name" to "Stagione $number",
                        "episode_count" to (it["episodes"] as List<*>).size)
                }
            ))
            parts.size == 4 && parts[0] == "tv" && parts[2] == "season" && show != null -> {
                val season = seasons(show).find { (it["season_number"] as Double).toInt().toString() == parts[3] }
                    ?: return json(ex, mapOf("status_message" to "The resource you requested could not be found."), 404)
                json(ex, mapOf("season_number" to season["season_number"], "episodes" to (season["episodes"] as List<*>).mapIndexed { i, name ->
                    mapOf("episode_number" to i + 1, "name" to name, "overview" to "Episodio ${i + 1} di ${show["name"]}.",
                        "still_path" to "/still${i + 1}.png")
                }))
            }
            else -> json(ex, mapOf("status_message" to "The resource you requested could not be found."), 404)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun seasons(show: Map<String, Any>) = show["seasons"] as List<Map<String, Any>>

    private fun onSite(type: String) = catalogue.getValue(if (type == "movie") "movies" else "series")
        .filter { it["onSite"] == true }.map { (it["id"] as Double).toInt() }

    private fun token(id: String) = MessageDigest.getInstance("SHA-256").digest("torvelin-$id".toByteArray())
        .take(8).joinToString("") { "%02x".format(it) }

    private fun site(ex: HttpExchange, parts: List<String>, query: Map<String, String>) {
        val id = parts.getOrNull(1).orEmpty()
        when {
            parts.getOrNull(0) == "api" && parts.getOrNull(1) == "list" ->
                json(ex, onSite(parts.getOrElse(2) { "" }).map { mapOf("tmdb_id" to it) })
            (parts.size == 2 && parts[0] == "movie" || parts.size == 4 && parts[0] == "tv") &&
                onSite(parts[0]).contains(id.toIntOrNull()) -> send(ex, 200, "text/html", """
                <html><head><script>
                    window.video = { id: '$id' };
                    window.masterPlaylist = {
                        params: {
                            'token': '${token(id)}',
                            'expires': '${System.currentTimeMillis() / 1000 + 3600}',
                            'b': '1',
                        },
                        url: '$baseUrl/site/playlist/$id?b=1',
                    }
                </script></head><body></body></html>
                """.trimIndent())
            parts.getOrNull(0) == "playlist" -> when {
                query["token"] != token(id) || ex.requestHeaders.getFirst("Referer") == null ->
                    send(ex, 403, "text/plain", "forbidden")
                else -> send(ex, 200, "application/vnd.apple.mpegurl", """
                    #EXTM3U
                    #EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="subs",NAME="Italiano",LANGUAGE="it",AUTOSELECT=YES,URI="$baseUrl/site/vod/subs.m3u8"
                    #EXT-X-STREAM-INF:BANDWIDTH=300000,RESOLUTION=320x180,CODECS="avc1.640015",SUBTITLES="subs"
                    $baseUrl/site/vod/180p.m3u8
                    #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS="avc1.64001f",SUBTITLES="subs"
                    $baseUrl/site/vod/360p.m3u8
                    """.trimIndent() + "\n")
            }
            parts.getOrNull(0) == "vod" && parts.size == 2 && parts[1].endsWith(".m3u8") -> {
                // Six copies of the four-second segment: a 24-second title.
                val segment = parts[1].removeSuffix(".m3u8") + if (parts[1] == "subs.m3u8") ".vtt" else ".ts"
                send(ex, 200, "application/vnd.apple.mpegurl", buildString {
                    append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n")
                    repeat(6) { if (it > 0) append("#EXT-X-DISCONTINUITY\n"); append("#EXTINF:4.0,\n$segment\n") }
                    append("#EXT-X-ENDLIST\n")
                })
            }
            parts.getOrNull(0) == "vod" && File(data, "vod/${parts.getOrNull(1)}").isFile ->
                file(ex, if (parts[1].endsWith(".vtt")) "text/vtt" else "video/mp2t", File(data, "vod/${parts[1]}"))
            else -> send(ex, 404, "text/plain", "not found")
        }
    }

    private fun json(ex: HttpExchange, body: Any?, code: Int = 200) = send(ex, code, "application/json", gson.toJson(body))

    private fun file(ex: HttpExchange, type: String, file: File) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, file.length())
        ex.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, if (ex.requestMethod == "HEAD") -1 else bytes.size.toLong())
        if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(bytes) }
        ex.close()
    }
}
