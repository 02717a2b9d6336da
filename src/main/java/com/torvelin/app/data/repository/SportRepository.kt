/*
 * Builds the day's football listings as titled sections of events, each event tied where possible
 * to one of the caller's channels. fetchDailySportsEvents runs on the IO dispatcher and drives
 * everything in order: Serie A and Serie B fixtures from the sports database API, then leagues
 * from a panel endpoint, then Champions League and Premier League matches scraped from a TV-guide
 * web page. It merges sections by title and sorts them. Each source passes its events through
 * linkChannel, which matches broadcaster and team names against channel names. Each endpoint can
 * be replaced through a JVM system property.
 */
package com.torvelin.app.data.repository

import android.util.Log
import com.torvelin.app.data.models.Channel
import com.torvelin.app.data.models.SportEvent
import com.torvelin.app.data.models.SportSection
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import kotlin.text.RegexOption

class SportRepository(private val liveRepository: LiveRepository) {

    private val API_KEY = "123" 
    /**
     * The system property is read once, when the repository is built, and the public API root is
     * used only when the property is unset.
     */
    private val BASE_URL = System.getProperty("torvelin.sportsdb", "https://www.thesportsdb.com/api/v1/json")

    /**
     * Returns an empty list if any step throws, so callers never see an exception. Each helper
     * also catches its own errors, so one failing source only drops that source's sections.
     */
    suspend fun fetchDailySportsEvents(channels: List<Channel>): List<SportSection> = withContext(Dispatchers.IO) {
        val cal = Calendar.getInstance()
        // Uses the yyyy-MM-dd pattern, which is the form the sports API expects and the form
        // matched against dateEvent in searchThumbnail.
        val todayStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.time)

        try {
            val sections = mutableListOf<SportSection>()
            
            // 1. Fetch from SportsDB
            val serieAEvents = fetchFromSportsDB("Italian_Serie_A", todayStr)
            val serieBEvents = fetchFromSportsDB("Italian_Serie_B", todayStr)

            // Empty leagues get no section, so the UI never shows a titled but empty block.
            if (serieAEvents.isNotEmpty()) {
                sections.add(SportSection("Serie A", serieAEvents.map { linkChannel(it, channels) }))
            }
            if (serieBEvents.isNotEmpty()) {
                sections.add(SportSection("Serie B", serieBEvents.map { linkChannel(it, channels) }))
            }

            // 2. Fetch Managed Events (Panel integration)
            val managedEvents = fetchManagedEvents(channels)
            // Managed events arrive already linked and grouped by league. A league whose title
            // matches an existing section is merged into it, and any other league becomes a new
            // section.
            managedEvents.forEach { (league, events) ->
                val existing = sections.find { it.title == league }
                if (existing != null) {
                    // Existing events come first, and distinctBy keeps the first copy of each
                    // strEvent, so a database fixture wins over a panel event with the same name.
                    val combined = (existing.events + events).distinctBy { it.strEvent }
                    sections[sections.indexOf(existing)] = SportSection(league, combined)
                } else {
                    sections.add(SportSection(league, events))
                }
            }

            // 3. Scrape today's Champions League / Premier League listings from Goal.com
            val goalSections = fetchAndScrapeGoalCom(todayStr, channels)
            
            // Merge Goal.com sections
            goalSections.forEach { section ->
                val existing = sections.find { it.title == section.title }
                if (existing != null) {
                    // Here the order is reversed, so a scraped event replaces any earlier event
                    // with the same strEvent.
                    val combined = (section.events + existing.events).distinctBy { it.strEvent }
                    sections[sections.indexOf(existing)] = SportSection(section.title, combined)
                } else {
                    sections.add(section)
                }
            }

            // 4. Sort sections with priority
            val priority = listOf("Champions League", "Serie A", "Serie B", "Premier League", "Amazon Prime")
            // Titles are matched by substring, ignoring case. For example, "UEFA Champions League"
            // sorts at 0 and an unlisted league at 999. The sort is stable, so unlisted sections
            // keep their insertion order.
            sections.sortWith(compareBy { section ->
                val index = priority.indexOfFirst { section.title.contains(it, ignoreCase = true) }
                if (index != -1) index else 999
            })

            sections

        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Returns an empty list on a non-200 status or on any exception. Only the connect timeout is
     * set here.
     */
    private fun fetchFromSportsDB(league: String, date: String): List<SportEvent> {
        return try {
            val url = URL("$BASE_URL/$API_KEY/eventsday.php?d=$date&l=$league")
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 3000
            if (conn.responseCode == 200) {
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                // The response is an object whose "events" key holds an array, or null when the
                // day has no matches. The elvis on the next line turns that null into an empty
                // list.
                val root = Gson().fromJson<Map<String, List<SportEvent>>>(json, object : TypeToken<Map<String, List<SportEvent>>>() {}.type)
                val eventsMap = root["events"] ?: emptyList()
                // Rewrites each kick-off time into device-local HH:mm, keeping all other fields
                // through copy.
                eventsMap.map { it.copy(strTime = convertUtcToLocal(it.strTime, date)) }
            } else emptyList()
        } catch (e: Exception) { emptyList() }
    }

    /**
     * Turns a UTC time of day into local HH:mm. Blank input gives an empty string, and unparseable
     * input is returned unchanged.
     */
    private fun convertUtcToLocal(utcTime: String?, day: String): String {
        if (utcTime.isNullOrBlank()) return ""
        return try {
            // Two colons selects the pattern with seconds. For example, "19:45:00" on the given
            // day is parsed as UTC and prints as "20:45" on a device one hour ahead.
            val inputFormat = if (utcTime.count { it == ':' } >= 2) {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            } else {
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            }
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            outputFormat.timeZone = TimeZone.getDefault()
            val date = inputFormat.parse("$day $utcTime")
            if (date != null) outputFormat.format(date) else utcTime
        } catch (e: Exception) { utcTime }
    }

    /**
     * Returns only Champions League and Premier League sections, grouped through sectionsMap. Any
     * failure leaves whatever sections were built before the exception.
     */
    private suspend fun fetchAndScrapeGoalCom(todayStr: String, channels: List<Channel>): List<SportSection> {
        val sections = mutableListOf<SportSection>()
        val sectionsMap = mutableMapOf<String, MutableList<SportEvent>>()
        
        try {
            val url = System.getProperty("torvelin.guide", "https://www.goal.com/it/notizie/guida-tv-dove-vedere-tutto-il-calcio-in-diretta-e-streaming/1674frahvw8qt1nojf0cwjwlzr")
            val doc = Jsoup.connect(url).get()
            
            // The heading is matched against the device's current day, not against todayStr. The
            // Italian month name matches the language of the page.
            val cal = Calendar.getInstance()
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val monthName = SimpleDateFormat("MMMM", Locale.ITALIAN).format(cal.time).uppercase()
            
            val h2head = doc.select("h2")
            var found = false
            val relevantElements = mutableListOf<Element>()

            for (h2 in h2head) {
                val h2Text = h2.text().uppercase()
                // The word boundaries stop day 1 from matching a heading for the 12th. Only the
                // first matching h2 is used, because of the break.
                if (Regex("\\b$day\\b").containsMatchIn(h2Text) && h2Text.contains(monthName)) {
                    found = true
                    var sibling = h2.nextElementSibling()
                    // Collects every sibling between the day's heading and the next h2, which
                    // together make up that day's block of listings.
                    while (sibling != null && sibling.tagName() != "h2") {
                        relevantElements.add(sibling)
                        sibling = sibling.nextElementSibling()
                    }
                    break
                }
            }
            
            if (found) {
                for (element in relevantElements) {
                    element.select("li").forEach { li ->
                        val liText = li.text()
                        // Expects lines such as "21.00 Alpha-Beta (Champions League) - Channel
                        // One, Channel Two". That line gives time "21.00", event "Alpha-Beta", the
                        // competition and the channel text. Lines in any other shape are skipped.
                        val regex = """^(\d{2}[.:]\d{2})\s+(.+?)\s+\((.+?)\)\s+-\s+(.+)$""".toRegex()
                        val match = regex.find(liText)
                        
                        if (match != null) {
                            val orario = match.groupValues[1].replace(".", ":")
                            val eventoRaw = match.groupValues[2]
                            val competizione = match.groupValues[3]
                            val canaliRaw = match.groupValues[4]
                            
                            val compUpper = competizione.uppercase()
                            val inTarget = compUpper.contains("CHAMPIONS LEAGUE") || 
                                          compUpper.contains("PREMIER LEAGUE")
                            
                            if (inTarget) {
                                // Splits on every hyphen, so a team name that contains a hyphen
                                // shifts the away part. Missing halves become empty strings.
                                val teams = eventoRaw.split("-")
                                val home = teams.getOrNull(0)?.trim() ?: ""
                                val away = teams.getOrNull(1)?.trim() ?: ""
                                // For "Channel One (canale 201) e Channel Two", the first entry is
                                // "Channel One (canale 201)", and the next line strips the
                                // bracketed number to leave "Channel One".
                                val broadcasters = canaliRaw.split(",", " e ")
                                val firstBroadcaster = broadcasters.firstOrNull()?.replace(Regex("\\(canale\\s+\\d+\\)", RegexOption.IGNORE_CASE), "")?.trim() ?: ""
                                
                                // The id combines the raw event text and the normalised time, so
                                // the same match listed twice gets the same id.
                                val id = "scraped_" + eventoRaw + "_" + orario
                                val event = SportEvent(id, eventoRaw, home, away, dateEvent = todayStr, strTime = orario, strLeague = competizione, strBroadcast = firstBroadcaster)
                                
                                // Makes one blocking network lookup per matching listing. A null
                                // result leaves the event without a thumbnail.
                                val thumbUrl = searchThumbnail(home, away, todayStr)
                                val finalEvent = if (thumbUrl != null) event.copy(strThumb = thumbUrl) else event
                                val sectionTitle = if (compUpper.contains("CHAMPIONS")) "Champions League" else "Premier League"
                                sectionsMap.getOrPut(sectionTitle) { mutableListOf() }.add(linkChannel(finalEvent, channels))
                            }
                        }
                    }
                }
            }
            
            sectionsMap.forEach { (title, events) ->
                sections.add(SportSection(title, events))
            }
        } catch (e: Exception) { e.printStackTrace() }
        return sections
    }

    /**
     * Looks up an event such as "Home_vs_Away" by name and returns the strThumb of the first
     * result whose dateEvent equals date. Any failure or absence gives null.
     */
    private fun searchThumbnail(home: String, away: String, date: String): String? {
        return try {
            val query = "${home}_vs_${away}".replace(" ", "_")
            val url = URL("$BASE_URL/$API_KEY/searchevents.php?e=$query")
            val conn = url.openConnection() as HttpURLConnection
            if (conn.responseCode == 200) {
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                val root = Gson().fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)
                // The result array sits under "event", and Gson yields plain maps for it because
                // the target type is Map<String, Any>.
                val events = root["event"] as? List<Map<String, Any>>
                events?.find { it["dateEvent"] == date }?.get("strThumb") as? String
            } else null
        } catch (e: Exception) { null }
    }

    /**
     * Returns events grouped by strLeague. An empty map is returned on a non-200 status, on a
     * status other than "success", or on any exception.
     */
    private fun fetchManagedEvents(channels: List<Channel>): Map<String, List<SportEvent>> {
        val result = mutableMapOf<String, MutableList<SportEvent>>()
        try {
            val url = URL(System.getProperty("torvelin.panel", "https://sportspanel.example/panel/api/v1/events.php"))
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            if (conn.responseCode == 200) {
                val json = conn.inputStream.bufferedReader().use { it.readText() }
                val data = Gson().fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)
                
                if (data["status"] == "success") {
                    // Re-serialises the generic "events" value so that Gson can bind it a second
                    // time into typed SportEvent objects.
                    val eventsJson = Gson().toJson(data["events"])
                    val events = Gson().fromJson<List<SportEvent>>(eventsJson, object : TypeToken<List<SportEvent>>() {}.type)
                    
                    events.forEach { event ->
                        val league = event.strLeague ?: "Vari"
                        val linked = linkChannel(event, channels)
                        result.getOrPut(league) { mutableListOf() }.add(linked)
                    }
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
        return result
    }

    /**
     * Sets linkedChannel on the event passed in and returns that same event. Channels are tried in
     * this order: broadcaster match, Prime/Amazon fallback, home team, away team. The first hit
     * wins, and the event comes back unlinked if nothing matches.
     */
    private fun linkChannel(event: SportEvent, channels: List<Channel>): SportEvent {
        val broadcast = event.strBroadcast?.lowercase()?.trim() ?: ""
        val homeTeamRaw = event.strHomeTeam?.lowercase()?.trim() ?: ""
        val awayTeamRaw = event.strAwayTeam?.lowercase()?.trim() ?: ""
        
        // An event that is already linked is returned untouched, so running it through this method
        // twice is harmless.
        if (event.linkedChannel != null) return event

        // Strip common football club prefixes
        val homeTeam = stripTeamPrefix(homeTeamRaw)
        val awayTeam = stripTeamPrefix(awayTeamRaw)

        Log.d("SportRepo", "Linking: home='$homeTeam' away='$awayTeam' broadcast='$broadcast'")

        // Whether the channel's names contain the given lowercase text
        val channelContains: (Channel, String) -> Boolean = { channel, text ->
            channel.guideName.lowercase().contains(text) || channel.cleanName.lowercase().contains(text)
        }
        val isSportsChannel: (Channel) -> Boolean = { channel ->
            channel.guideName.lowercase().contains("sport")
        }

        // 1. Try matching broadcast (e.g. TNT Sport, Prime Video)
        if (broadcast.isNotEmpty()) {
            // The whole broadcaster text must appear inside a channel name. The next step only
            // runs when that fails.
            val match = channels.find { channelContains(it, broadcast) }
            if (match != null) {
                Log.d("SportRepo", "Linked by broadcast: ${match.guideName}")
                event.linkedChannel = match
                return event
            }
        }

        // 2. Special handling for Prime Video / Amazon
        if (broadcast.contains("amazon") || broadcast.contains("prime")) {
            // Catches broadcaster texts that mention Prime or Amazon but have extra words, so the
            // full text does not appear in any channel name.
            val primeMatch = channels.find { it.guideName.lowercase().contains("prime") || it.guideName.lowercase().contains("amazon") }
            if (primeMatch != null) {
                event.linkedChannel = primeMatch
                return event
            }
        }

        // 3. Try matching home team name
        if (homeTeam.length >= 3) {
            // A match works in either direction here: the team is inside a channel name, or the
            // channel's cleanName is inside the team. Only channels whose guideName contains
            // "sport" count.
            val matches = channels.filter { channel ->
                (channelContains(channel, homeTeam) || homeTeam.contains(channel.cleanName.lowercase())) &&
                isSportsChannel(channel)
            }
            // Prefers FHD, then HD, then the first candidate. Because FHD names also contain HD,
            // the FHD check has to run first.
            val best = matches.firstOrNull { it.guideName.uppercase().contains("FHD") }
                ?: matches.firstOrNull { it.guideName.uppercase().contains("HD") }
                ?: matches.firstOrNull()
            if (best != null) {
                Log.d("SportRepo", "Linked by home team: ${best.guideName}")
                event.linkedChannel = best
                return event
            }
        }

        // 4. Try matching away team name
        if (awayTeam.length >= 3) {
            // Unlike the home-team step, this only checks whether the team appears in the channel
            // names.
            val matches = channels.filter { channel ->
                channelContains(channel, awayTeam) &&
                isSportsChannel(channel)
            }
            Log.d("SportRepo", "Away candidates for '$awayTeam': ${matches.map { it.guideName }}")
            val best = matches.firstOrNull { it.guideName.uppercase().contains("FHD") }
                ?: matches.firstOrNull { it.guideName.uppercase().contains("HD") }
                ?: matches.firstOrNull()
            if (best != null) {
                Log.d("SportRepo", "Linked by away team: ${best.guideName}")
                event.linkedChannel = best
                return event
            }
        }

        Log.d("SportRepo", "NO CHANNEL FOUND for ${event.strEvent}")
        return event
    }

    // Strip football club prefixes
    private fun stripTeamPrefix(name: String): String {
        // The input arrives lowercased and trimmed. The trailing space means only a whole leading
        // word is removed, so "acf name" becomes "name".
        val prefixes = listOf("acf ", "ac ", "as ", "ss ", "us ", "fc ", "ssc ", "afc ", "uc ", "spal ")
        var result = name
        // Only the first matching prefix is removed. "acf " is listed before "ac ", so it is
        // checked first.
        for (prefix in prefixes) {
            if (result.startsWith(prefix)) {
                result = result.removePrefix(prefix).trim()
                break
            }
        }
        return result
    }
}
