/*
 * Fetches a live-TV channel lineup as JSON and an XMLTV guide from a configurable server, caches
 * both in memory, and turns them into ordered category folders for display. getLiveCategories and
 * getAllChannels call fetchLiveContent only while cachedChannels is empty; the lineup fills
 * cachedChannels and parseXmlIcons fills cachedIcons. filterAndDeduplicateChannels drops
 * backup-like entries, strips quality tags and keeps the best-quality variant per cleaned name,
 * calling resolveIcon on each copy; resolveIcon reads cachedIcons, so the guide must be parsed
 * before deduplication runs. categorizeChannels then places each channel in one bucket by keyword
 * precedence and sorts each bucket with getSortIndex.
 */
package com.torvelin.app.data.repository

import android.content.Context
import android.util.Xml
import com.torvelin.app.data.models.CategoryFolder
import com.torvelin.app.data.models.Channel
import com.torvelin.app.data.models.LiveItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

class LiveRepository(private val context: Context) {

    /**
     * Base URL read from the system property torvelin.tvserver, with a fixed fallback; both
     * request paths in fetchLiveContent are appended to it.
     */
    private val HDHOMERUN_BASE = System.getProperty("torvelin.tvserver", "http://203.0.113.10:34400")
    /**
     * An empty list counts as "not loaded", so a failed fetch or an empty lineup triggers a new
     * fetch on the next call.
     */
    private var cachedChannels = listOf<Channel>()
    /**
     * Guide icon URLs keyed by lowercased display-name; entries are added or overwritten by each
     * parse and never removed.
     */
    private var cachedIcons = mutableMapOf<String, String>()

    // Sky Logos map for fallback icon resolution
    private val SKY_LOGOS = mapOf(
        "sky sport uno" to "https://upload.wikimedia.org/wikipedia/commons/thumb/S/Sk/Sky_Sport_Uno_-_Logo_2026.svg/512px-Sky_Sport_Uno_-_Logo_2026.svg.png",
        "sky sport calcio" to "https://upload.wikimedia.org/wikipedia/commons/thumb/2/22/Sky_Sport_Calcio_2018.svg/512px-Sky_Sport_Calcio_2018.svg.png",
        "sky sport football" to "https://upload.wikimedia.org/wikipedia/commons/thumb/1/17/Sky_Sport_Football_2018.svg/512px-Sky_Sport_Football_2018.svg.png",
        "sky sport arena" to "https://upload.wikimedia.org/wikipedia/commons/thumb/7/7b/Sky_Sport_Arena_2018.svg/512px-Sky_Sport_Arena_2018.svg.png",
        "sky sport tennis" to "https://upload.wikimedia.org/wikipedia/commons/thumb/4/4e/Sky_Sport_Tennis_2018.svg/512px-Sky_Sport_Tennis_2018.svg.png",
        "sky sport f1" to "https://upload.wikimedia.org/wikipedia/commons/thumb/6/6d/Sky_Sport_F1_2018.svg/512px-Sky_Sport_F1_2018.svg.png",
        "sky sport formula 1" to "https://upload.wikimedia.org/wikipedia/commons/thumb/6/6d/Sky_Sport_F1_2018.svg/512px-Sky_Sport_F1_2018.svg.png",
        "sky sport motogp" to "https://upload.wikimedia.org/wikipedia/commons/thumb/3/30/Sky_Sport_MotoGP_2018.svg/512px-Sky_Sport_MotoGP_2018.svg.png",
        "sky sport nba" to "https://upload.wikimedia.org/wikipedia/commons/thumb/9/9b/Sky_Sport_NBA_2018.svg/512px-Sky_Sport_NBA_2018.svg.png",
        "sky sport 24" to "https://upload.wikimedia.org/wikipedia/it/thumb/3/35/Sky_Sport_24_2018.svg/512px-Sky_Sport_24_2018.svg.png",
        "sky sport max" to "https://upload.wikimedia.org/wikipedia/commons/thumb/5/5b/Sky_Sport_Max_2024.svg/512px-Sky_Sport_Max_2024.svg.png",
        "sky sport golf" to "https://upload.wikimedia.org/wikipedia/commons/thumb/a/a2/Sky_Sport_Golf_2018.svg/512px-Sky_Sport_Golf_2018.svg.png",
        "sky sport collection" to "https://upload.wikimedia.org/wikipedia/commons/thumb/f/f3/Sky_Sport_Collection.svg/512px-Sky_Sport_Collection.svg.png",
        "sky sport action" to "https://upload.wikimedia.org/wikipedia/commons/thumb/8/80/Sky_Sport_Action.svg/512px-Sky_Sport_Action.svg.png",
        "sky sport legend" to "https://upload.wikimedia.org/wikipedia/commons/thumb/5/5f/Sky_Sport_Legend.svg/512px-Sky_Sport_Legend.svg.png"
    )

    // DAZN Custom Order
    private val DAZN_ORDER = listOf(
        "Zona Dazn", "ZonaSerieA1", "ZonaSerieB", "Zona SeriaA1", "Zona Serie A1", "Zona Serie B",
        "Inter TV", "Milan TV", "UFC | Fight Pass 24/7", "NFL Network", "RedBull Tv", "Red Bull Tv",
        "DAZN Motorvision", "DAZN PDC Darts", "DAZN LaLiga ES", "DAZN BiliardoTV", "DAZN LacrosseTV",
        "DAZN Rise", "Dazn ACL Cornhole", "DAZN Boxing", "DAZN Sportstack", "DAZN MatchRoom Boxe", "Unbeaten"
    )

    // Sky Sport Priority Order
    private val SKY_SPORT_PRIORITY = listOf(
        "sky sport uno", "sky sport calcio", "sky sport football", "sky sport arena", "sky sport tennis",
        "sky sport f1", "sky sport formula 1", "sky sport motogp", "sky sport max", "sky sport 24",
        "sky sport nba", "sky sport collection", "sky sport action", "sky sport golf", "sky sport legend",
        "sky sport bar"
    )

    // Generic Orders
    private val SORT_ORDERS = mapOf(
        "Rai" to listOf("Rai", "Rai 1", "Rai 2", "Rai 3", "Rai 4", "Rai 5", "Rai Premium", "Rai Storia", "Rai Movie", "Rai Sport", "Rai Scuola", "Rai News", "Rai Italia"),
        "Mediaset" to listOf("Mediaset Italia", "Canale 5", "Rete 4", "Italia 1", "Focus", "Mediaset Extra", "Mediaset Cine34", "Cine34", "20 Mediaset", "Mediaset 20", "Mediaset 27", "27 Mediaset", "Mediaset Iris", "Iris", "Mediaset Italia2", "Italia 2", "Mediaset TopCrime", "TopCrime", "Mediaset La5", "La5", "Tv2000"),
        "Sky" to listOf("Sky Uno", "Sky Uno Plus", "Sky Atlantic", "Sky TV8", "TV8", "Sky Serie", "Sky Crime", "Sky Investigation", "Sky Arte", "Sky Collection", "Sky Documentaries", "Sky Nature", "Comedy Central", "Comedy Central +1"),
        "News" to listOf("Rai News", "Mediaset Tgcom24", "Sky Tg24"),
        "Cinema" to listOf("Sky Cinema Uno", "Sky Cinema Action", "Sky Cinema Comedy", "Sky Cinema Family", "Sky Cinema Romance", "Sky Cinema Stories", "Sky Cinema Collection", "Sky Cinema Suspance", "Sky Cinema Drama"),
        "Bambini" to listOf("Nickelodeon", "Nick Junior", "Cartoon Network", "Mediaset Boing", "Mediaset Boing Plus", "Cartoonito", "Rai Yoyo", "Rai Gulp", "Boomerang", "Super!", "Discovery Frisbee", "Frisbee"),
        "Altri" to listOf("RSI La1", "RSI La2", "La7", "La7d", "RDS Social Tv", "Discovery Nove", "Cielo", "Discovery RealTime", "Discovery DMAX", "Discovery Giallo", "Discovery HGTV", "Discovery FoodNetwork", "RTL 102.5 TV", "PescaTV", "CacciaTV")
    )

    /**
     * Keys are lowercased cleaned names and values are drawable names; resolveIcon checks this
     * first for names whose underscore form would not hit the drawable, e.g. "italia 1" would
     * otherwise look up "italia_1" instead of "italia_uno".
     */
    private val ICON_ALIASES = mapOf(
        "super!" to "supertv", "super" to "supertv",
        "nick junior" to "nick_jr",
        "sky cinema suspence" to "sky_cinema_suspance", "sky cinema suspance" to "sky_cinema_suspance",
        "italia 1" to "italia_uno",
        "mediaset 34" to "cine_34", "cine34" to "cine_34", "mediaset cine34" to "cine_34", "cine 34" to "cine_34",
        "20 mediaset" to "canale_20", "mediaset 20" to "canale_20",
        "mediaset iris" to "iris",
        "mediaset italia2" to "italia_2",
        "mediaset topcrime" to "topcrime",
        "mediaset la5" to "la5",
        "sky tv8" to "tv8",
        "ufc fight pass 24/7" to "ufc", "ufc | fight pass 24/7" to "ufc",
        "dazn lacrossetv" to "lacrossetv", "lacrossetv" to "lacrossetv",
        "rai movie" to "rai_movie",
        "rai sport" to "raisport"
    )

    /**
     * Only the network data is cached; deduplication, icon resolution and categorization rerun on
     * every call. The IO dispatcher is used because the fetch does blocking HTTP.
     */
    suspend fun getLiveCategories(): List<CategoryFolder> {
        return withContext(Dispatchers.IO) {
            if (cachedChannels.isEmpty()) {
                fetchLiveContent()
            }
            // The fields set during deduplication are written to objects returned by copy(), not
            // to the channels stored in cachedChannels.
            val deduplicated = filterAndDeduplicateChannels(cachedChannels)
            categorizeChannels(deduplicated)
        }
    }

    /**
     * Returns the raw cached lineup with no filtering or deduplication, so backup and duplicate
     * variants are included.
     */
    suspend fun getAllChannels(): List<Channel> {
        return withContext(Dispatchers.IO) {
            if (cachedChannels.isEmpty()) fetchLiveContent()
            
            // Fill in the clean name where it is still missing
            cachedChannels.map { ch ->
                if (ch.cleanName.isEmpty()) {
                    // Writes into the cached objects themselves, since map returns the same
                    // instances, so the filled name stays in cachedChannels for later calls.
                    ch.cleanName = cleanChannelName(ch.guideName)
                }
                ch
            }
        }
    }

    /**
     * Makes two blocking requests in sequence. A non-200 lineup response still lets the XML
     * request run, but an exception anywhere is printed and swallowed, skipping whatever follows
     * and leaving both caches as they were.
     */
    private fun fetchLiveContent() {
        try {
            val url = URL("$HDHOMERUN_BASE/lineup.json")
            val conn = url.openConnection() as HttpURLConnection
            // Only the connect timeout is set; reading the body uses the default read timeout.
            conn.connectTimeout = 3000
            if (conn.responseCode == 200) {
                val jsonString = conn.inputStream.bufferedReader().use { it.readText() }
                val type = object : TypeToken<List<Channel>>() {}.type
                // Replaces the whole list; Gson maps JSON field names onto Channel's properties.
                cachedChannels = Gson().fromJson(jsonString, type)
            }
            conn.disconnect()

            val xmlUrl = URL("$HDHOMERUN_BASE/xmltv/xteve.xml")
            val xmlConn = xmlUrl.openConnection() as HttpURLConnection
            xmlConn.connectTimeout = 3000
            if (xmlConn.responseCode == 200) {
                val xmlData = xmlConn.inputStream.bufferedReader().use { it.readText() }
                // Must happen here, before any deduplication, because resolveIcon looks up
                // cachedIcons.
                parseXmlIcons(xmlData)
            }
            xmlConn.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pulls events one by one, remembering the latest display-name text and storing each icon's
     * src under that name lowercased. If a channel has several display-name elements, the icon
     * goes to the last one seen before it. A parse error stops the walk but keeps the entries
     * already stored.
     */
    private fun parseXmlIcons(xmlData: String) {
        try {
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(StringReader(xmlData))
            var eventType = parser.eventType
            var currentChannelName: String? = null

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Read before branching; it is null for text events, which then match neither
                // branch.
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    if (name == "display-name") {
                        // nextText moves the parser to the display-name END_TAG, so the next()
                        // below steps past it.
                        currentChannelName = parser.nextText()
                    } else if (name == "icon" && currentChannelName != null) {
                        val src = parser.getAttributeValue(null, "src")
                        if (!src.isNullOrEmpty()) {
                            cachedIcons[currentChannelName.lowercase()] = src
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && name == "channel") {
                    // Clearing at the end of each channel stops an icon outside a channel from
                    // being filed under the previous channel's name.
                    currentChannelName = null
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each step is a literal, case-sensitive substring replace applied anywhere in the name,
     * followed by a greedy regex that removes everything from the first "(" to the last ")".
     * Example: "Rai 1 FHD (backup)" becomes "Rai 1 (backup)", then "Rai 1 ", then "Rai 1" after
     * trim.
     */
    private fun cleanChannelName(name: String?): String {
        if (name == null) return ""
        return name.replace(" FHD", "")
                   .replace(" HD", "")
                   .replace(" 4K", "")
                   .replace(" HEVC", "")
                   .replace(" UHD", "")
                   .replace(" H265", "")
                   .replace(" AAC", "")
                   .replace(" - BACKUP", "")
                   .replace(" - BCK", "")
                   .replace(" - COPIA", "")
                   .replace("\\(.*\\)".toRegex(), "")
                   .replace("*\u1d35\u1d40:", "")
                   .replace("\u029c\u1d05", "")
                   .trim()
    }

    /**
     * Filters on the raw name, keys on the lowercased cleaned name and scores quality (4K=4,
     * FHD=3, HD=2, otherwise 1), keeping the higher score and the first seen on ties. Example:
     * "Canale 5 HD" (2) then "Canale 5 FHD" (3) share the key "canale 5", and the FHD entry wins.
     */
    private fun filterAndDeduplicateChannels(channels: List<Channel>): List<Channel> {
        val uniqueChannels = mutableMapOf<String, Channel>()
        for (channel in channels) {
            val originalName = channel.guideName
            val lowerName = originalName.lowercase(Locale.getDefault())

            // Substring checks, so any name containing "bck", for instance, is skipped wherever it
            // appears.
            if (lowerName.contains("backup") || lowerName.contains("bck") || lowerName.contains("copia") || 
                lowerName.contains("televisive") || lowerName.contains("uhd (atvflux)")) continue

            val cleanName = cleanChannelName(originalName)
            
            var score = 1
            // FHD is tested before HD because "FHD" also contains "HD"; "UHD" without "4K"
            // likewise falls to score 2.
            if (originalName.contains("4K")) score = 4
            else if (originalName.contains("FHD")) score = 3
            else if (originalName.contains("HD")) score = 2

            val uniqueKey = cleanName.lowercase(Locale.getDefault())
            
            val newChannel = channel.copy()
            newChannel.cleanName = cleanName
            newChannel.score = score
            
            // Runs for every variant, including ones that a better-scored duplicate later
            // replaces.
            resolveIcon(newChannel, originalName, cleanName)

            val existing = uniqueChannels[uniqueKey]
            if (existing != null) {
                if (score > existing.score) {
                    uniqueChannels[uniqueKey] = newChannel
                }
            } else {
                uniqueChannels[uniqueKey] = newChannel
            }
        }
        // mutableMapOf keeps insertion order, and replacing a value keeps its key's position, so
        // the output follows each name's first appearance.
        return uniqueChannels.values.toList()
    }

    /**
     * Tries sources in a fixed priority and returns at the first hit: local drawables first, then
     * guide logos, then static URLs, then a generated avatar, so every channel ends with either
     * localIconResId or iconUrl set. getIdentifier returns 0 when no drawable has that name.
     */
    private fun resolveIcon(channel: Channel, originalName: String, cleanName: String) {
        val lowerOriginal = originalName.lowercase().trim()
        val lowerClean = cleanName.lowercase().trim()
        
        // 1. Check ICON_ALIASES
        ICON_ALIASES[lowerClean]?.let { alias ->
            val resId = context.resources.getIdentifier(alias, "drawable", context.packageName)
            if (resId != 0) {
                channel.localIconResId = resId
                return
            }
        }
        
        // 2. Try local drawable by cleanName
        val underscoreName = lowerClean.replace(" ", "_").replace(".", "_").replace("+", "_plus").replace("!", "").replace("|", "")
        val resId = context.resources.getIdentifier(underscoreName, "drawable", context.packageName)
        if (resId != 0) {
            channel.localIconResId = resId
            return
        }
        
        // 3. Prima Fila
        if (lowerClean.contains("primafila")) {
            val defaultId = context.resources.getIdentifier("sky_primafila_premiere", "drawable", context.packageName)
            if (defaultId != 0) {
                channel.localIconResId = defaultId
                return
            }
        }
        
        // 4. Sky Sport Generic
        if (lowerClean.contains("sky sport") && lowerClean.any { it.isDigit() }) {
            val genericSkyId = context.resources.getIdentifier("sky_sport", "drawable", context.packageName)
            if (genericSkyId != 0) {
                channel.localIconResId = genericSkyId
                return
            }
        }
        
        // 5. Try logo from provider XML
        cachedIcons[lowerOriginal]?.let {
            channel.iconUrl = it
            return
        }
        cachedIcons[lowerClean]?.let {
            channel.iconUrl = it
            return
        }
        
        // 6. SKY_LOGOS online
        SKY_LOGOS[lowerClean]?.let {
            channel.iconUrl = it
            return
        }
        
        // 7. Sky Sport Fallback
        if (lowerClean.contains("sky sport")) {
            channel.iconUrl = "https://upload.wikimedia.org/wikipedia/commons/thumb/e/ef/Sky_Sport_Italia_Logo_2020.svg/512px-Sky_Sport_Italia_Logo_2020.svg.png"
            return
        }
        
        // 8. Generative Fallback
        val encodedName = URLEncoder.encode(cleanName, "UTF-8").replace("+", "%20")
        channel.iconUrl = "https://ui-avatars.com/api/?name=$encodedName&background=6200EE&color=fff&size=200"
    }

    /**
     * Lower values sort first; 999 means unlisted, and 1000+ or 2000 put numbered and leftover
     * entries after the listed ones.
     */
    private fun getSortIndex(channelName: String, category: String): Int {
        val lowerName = channelName.lowercase()
        
        // Sky: PrimaFila channels ordered by their number
        if (category == "Sky" && lowerName.contains("primafila")) {
            val baseIndex = 1000
            // Example ranks: a name with "vetrina" gives 1000, "primafila 3" gives 1003, and a
            // PrimaFila name without digits gives 2000.
            if (lowerName.contains("vetrina")) return baseIndex
            
            // The lazy quantifier takes the first digit run after "primafila".
            val match = Regex("primafila.*?(\\d+)").find(lowerName)
            if (match != null) {
                val num = match.groupValues[1].toInt()
                return baseIndex + num
            }
            return 2000
        }
        
        if (category == "Dazn") {
            // The first DAZN_ORDER entry contained in the name decides, so list order settles
            // overlapping matches.
            val index = DAZN_ORDER.indexOfFirst { lowerName.contains(it.lowercase()) }
            return if (index != -1) index else 999
        }
        
        if (category == "Sky Sport") {
            // Exact match on the whole lowercased name only, e.g. "sky sport uno" gives 0.
            val priorityIndex = SKY_SPORT_PRIORITY.indexOf(lowerName)
            if (priorityIndex != -1) return priorityIndex
            
            if (lowerName.contains("sky sport") && lowerName.any { it.isDigit() }) {
                // Uses the first digit run: "sky sport 252" gives 1252, after every priority
                // entry.
                val numMatch = Regex("\\d+").find(lowerName)
                val num = numMatch?.value?.toInt() ?: 0
                return 1000 + num
            }
            if (lowerName.contains("sky sport")) return 2000
            
            return 2000
        }
        
        // Categories without a list, such as Serie A or Musica, give 999 for every channel, so the
        // stable sort keeps their deduplicated order.
        if (!SORT_ORDERS.containsKey(category)) return 999
        
        // An exact match beats any substring match; otherwise the longest contained entry wins.
        // Example in "Rai": "rai 1 sud" contains "rai" (3 chars) and "rai 1" (5 chars), so index 1
        // is returned.
        var bestIndex = -1
        var bestMatchLength = 0
        val list = SORT_ORDERS[category]!!
        
        for (i in list.indices) {
            val cachedName = list[i].lowercase()
            if (lowerName == cachedName) {
                bestIndex = i
                bestMatchLength = Int.MAX_VALUE
            } else if (lowerName.contains(cachedName)) {
                if (cachedName.length > bestMatchLength) {
                    bestMatchLength = cachedName.length
                    bestIndex = i
                }
            }
        }
        
        return if (bestIndex != -1) bestIndex else 999
    }

    /**
     * Builds the fixed set of buckets, fills them, then returns the non-empty ones in
     * categoryNames order.
     */
    private fun categorizeChannels(channels: List<Channel>): List<CategoryFolder> {
        val categoriesMap = mutableMapOf<String, MutableList<Channel>>()
        val categoryNames = listOf(
            "Dazn", "Serie A", "Serie B", "Champions League", "Premier League", 
            "Sky Sport", "Rai", "Mediaset", "Sky Intrattenimento", "News", 
            "Cinema", "Bambini", "Musica", "Altri"
        )
        
        for (name in categoryNames) {
            categoriesMap[name] = mutableListOf()
        }

        for (channel in channels) {
            val name = channel.cleanName.lowercase()
            
            // DAZN_ORDER is matched by substring and checked first, so names such as "inter tv"
            // land in Dazn before any other rule applies.
            val isDazn = DAZN_ORDER.any { name.contains(it.lowercase()) }
            val isSkySport = name.contains("sky sport")
            val isSerieA = name.contains("serie a")
            val isSerieB = name.contains("serie b")
            val isChampions = name.contains("champions league") || name.contains("uefa champions")
            // Excludes "premiere" so PrimaFila-style premiere names are not taken as Premier
            // League.
            val isPremier = name.contains("premier league") || (name.contains("premier") && !name.contains("premiere"))
            val isPrimafila = name.contains("primafila")

            // The first true branch wins, so order is precedence: "rai movie" reaches Rai before
            // the cinema rule, and "sky cinema uno" reaches Cinema before the generic "sky" rule.
            when {
                isDazn -> categoriesMap["Dazn"]?.add(channel)
                isPrimafila -> categoriesMap["Sky Intrattenimento"]?.add(channel)
                isSerieA -> categoriesMap["Serie A"]?.add(channel)
                isSerieB -> categoriesMap["Serie B"]?.add(channel)
                isChampions -> categoriesMap["Champions League"]?.add(channel)
                isPremier -> categoriesMap["Premier League"]?.add(channel)
                isSkySport -> categoriesMap["Sky Sport"]?.add(channel)
                name.contains("rai movie") -> categoriesMap["Rai"]?.add(channel)
                name.contains("cinema") || name.contains("film") || name.contains("movie") -> categoriesMap["Cinema"]?.add(channel)
                name.contains("tg24") || name.contains("tgcom") || name.contains("rai news") -> categoriesMap["News"]?.add(channel)
                name.contains("cartoon") || name.contains("boing") || name.contains("yoyo") || name.contains("gulp") || name.contains("nick") || name.contains("boomerang") || name.contains("super!") || name.contains("frisbee") -> categoriesMap["Bambini"]?.add(channel)
                name.contains("radio") || name.contains("mtv") || name.contains("music") -> categoriesMap["Musica"]?.add(channel)
                name.contains("rai") -> categoriesMap["Rai"]?.add(channel)
                // The "20" and "27" tests match anywhere in the name, so any remaining name
                // containing those digits goes to Mediaset.
                name.contains("mediaset") || name.contains("canale 5") || name.contains("italia 1") || name.contains("rete 4") || name.contains("20") || name.contains("iris") || name.contains("la5") || name.contains("27") -> categoriesMap["Mediaset"]?.add(channel)
                name.contains("sky") || name.contains("comedy central") -> categoriesMap["Sky Intrattenimento"]?.add(channel)
                else -> {
                    // Unmatched channels are kept only if they appear in the "Altri" list, e.g.
                    // "la7" gives index 2; all others are left out of the result.
                    if (getSortIndex(channel.cleanName, "Altri") != 999) {
                        categoriesMap["Altri"]?.add(channel)
                    }
                }
            }
        }

        val resultList = mutableListOf<CategoryFolder>()
        
        for (catName in categoryNames) {
            val channelsInCat = categoriesMap[catName]
            if (!channelsInCat.isNullOrEmpty()) {
                // Sky Intrattenimento is ranked with the "Sky" list and the PrimaFila rule in
                // getSortIndex.
                val sortCategory = if (catName == "Sky Intrattenimento") "Sky" else catName
                if (channelsInCat.size > 1) {
                    // The comparator recomputes both ranks on every comparison; sortWith is
                    // stable, so equal ranks keep their deduplicated order.
                    channelsInCat.sortWith { a, b ->
                        compareValues(getSortIndex(a.cleanName, sortCategory), getSortIndex(b.cleanName, sortCategory))
                    }
                }
                resultList.add(CategoryFolder(catName, channelsInCat.map { LiveItem.ChannelItem(it) }))
            }
        }
        
        return resultList
    }
}
