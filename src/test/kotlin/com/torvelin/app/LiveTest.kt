/*
 * Checks the live screen of MainActivity, the channel and sport repositories behind it, the live
 * view model and PlayerActivity's spot, against data served from Services.standIn.baseUrl. UI
 * tests click cards and read the intent recorded by the activity's shadow. Repository tests call
 * the loaders inside runBlocking. PlayerViews and waitFor are top-level helpers that the other
 * test classes in this package also use.
 */
package com.torvelin.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torvelin.app.data.models.LiveItem
import com.torvelin.app.data.repository.LiveRepository
import com.torvelin.app.data.repository.SportRepository
import com.torvelin.app.viewmodel.LiveViewModel
import com.torvelin.app.viewmodel.LiveViewModelFactory
import com.torvelin.app.viewmodel.SearchViewModel
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The taller 3000dp screen keeps more of the live lists laid out, so every checked name can be
 * found at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h3000dp")
class LiveTest {
    @get:Rule
    val rule = createServedComposeRule<MainActivity>()

    private val base get() = Services.standIn.baseUrl
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun liveListsCategoriesChannelsAndTodaysMatches() {
        // Waiting for one event title makes sure the sport sections have loaded before the
        // category, channel and event names are checked.
        rule.waitForText("Inter vs Milan")
        listOf("Dazn", "Serie A", "Serie B", "Champions League", "Sky Sport", "Rai", "Zona Serie A1", "Inter-Arsenal", "Sky Sport Uno")
            .forEach { assertTrue(it, rule.shown(it)) }
    }

    @Test
    fun channelCardStartsThePlayerWithItsStreamAndAnEventWithoutChannelOnlyTells() {
        rule.waitForText("Bari vs Palermo")
        // An event without a linked channel starts no activity and only shows a toast.
        rule.onNodeWithText("Bari vs Palermo", useUnmergedTree = true).performClick()
        assertNull(shadowOf(rule.activity).nextStartedActivity)
        assertEquals("Nessun canale trovato per questo evento", ShadowToast.getTextOfLatestToast())

        // A channel card starts PlayerActivity with that channel's stream URL and its name.
        rule.onNodeWithText("Inter TV", useUnmergedTree = true).performClick()
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component?.className)
        assertEquals("$base/stream/103", intent.getStringExtra("STREAM_URL"))
        assertEquals("Inter TV", intent.getStringExtra("CHANNEL_NAME"))
    }

    @Test
    fun serieAEventPlaysTheSpotUntilItsStreamAnswers() {
        rule.waitForText("Inter vs Milan")
        rule.onNodeWithText("Inter vs Milan", useUnmergedTree = true).performClick()
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals("Serie A", intent.getStringExtra("LEAGUE_NAME"))
        assertEquals("$base/stream/102", intent.getStringExtra("STREAM_URL"))

        // Services.standIn records the Referer it received for stream 102, which shows that the
        // HEADERS extra reached the request.
        ActivityScenario.launch<PlayerActivity>(intent.putExtra("HEADERS", "Referer:$base/")).onActivity { activity ->
            val player = PlayerViews.find(activity.window.decorView)!!.player!!
            // While stream 102 does not answer, the player plays the spot clip from the same
            // server.
            waitFor { activity.isPlayingSpot }
            assertEquals("$base/", Services.standIn.referers["102"])
            assertEquals("$base/spot.mp4", player.currentMediaItem?.localConfiguration?.uri.toString())

            // Bringing the stream online and advancing the main looper by one POLL_INTERVAL_MS
            // lets the activity's next poll find it and switch the player over.
            Services.standIn.bringOnline("102")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.POLL_INTERVAL_MS))
            waitFor { !activity.isPlayingSpot }
            assertEquals("$base/stream/102", player.currentMediaItem?.localConfiguration?.uri.toString())
        }
    }

    @Test
    fun channelsAreDeduplicatedByQualityGroupedSortedAndIconed() = runBlocking {
        // Categories come back in a fixed order and hold only channel items here, so the cast to
        // ChannelItem must not fail.
        val categories = LiveRepository(context).getLiveCategories()
        assertEquals(
            listOf("Dazn", "Champions League", "Sky Sport", "Rai", "Mediaset", "News", "Cinema", "Bambini", "Musica", "Altri"),
            categories.map { it.name })
        val channels = categories.associate { folder -> folder.name to folder.items.map { (it as LiveItem.ChannelItem).channel } }
        val skySport = channels.getValue("Sky Sport")
        // Each channel name appears once even when the source lists it in several qualities, and
        // the URL checks pin which copy is kept.
        assertEquals(listOf("Sky Sport Uno", "Sky Sport Calcio", "Sky Sport 251"), skySport.map { it.cleanName })
        assertEquals("$base/stream/202", skySport[0].url)
        assertEquals(listOf("Rai 1", "Rai 2", "Rai Sport"), channels.getValue("Rai").map { it.cleanName })
        assertEquals("$base/stream/302", channels.getValue("Rai")[0].url)
        assertEquals(listOf("Canale 5", "Rete 4", "Italia 1"), channels.getValue("Mediaset").map { it.cleanName })

        // Some names map to bundled drawables, and a numbered channel falls back to its family's
        // icon. A channel without a drawable keeps a null resource id and an icon URL under the
        // server's logo path.
        val all = channels.values.flatten().associateBy { it.cleanName }
        assertEquals(R.drawable.sky_sport_uno, all.getValue("Sky Sport Uno").localIconResId)
        assertEquals(R.drawable.sky_sport, all.getValue("Sky Sport 251").localIconResId)
        assertEquals(R.drawable.raisport, all.getValue("Rai Sport").localIconResId)
        assertEquals(R.drawable.italia_uno, all.getValue("Italia 1").localIconResId)
        assertNull(all.getValue("MTV Music").localIconResId)
        assertEquals("$base/img/logo/504.png", all.getValue("MTV Music").iconUrl)
    }

    @Test
    fun todaysMatchesAreSortedAndLinkedToTheirChannels() = runBlocking {
        val live = LiveRepository(context)
        // A zone on summer time today: kick-off times take today's offset.
        val zone = listOf("Europe/Rome", "Australia/Sydney").map(TimeZone::getTimeZone).first { it.inDaylightTime(Date()) }
        val defaultZone = TimeZone.getDefault()
        // The default zone is global to the JVM, so it is restored in finally even if fetching
        // throws.
        TimeZone.setDefault(zone)
        val sections = try {
            SportRepository(live).fetchDailySportsEvents(live.getAllChannels())
        } finally {
            TimeZone.setDefault(defaultZone)
        }
        assertEquals(listOf("Champions League", "Serie A", "Serie B", "Premier League"), sections.map { it.title })
        val events = sections.flatMap { it.events }.associateBy { it.strEvent }
        assertEquals(setOf("Inter-Arsenal", "Inter vs Milan", "Juventus vs Torino", "Bari vs Palermo", "Arsenal-Chelsea"), events.keys)
        // Each event is linked to a channel by its guideName, and the last case has none.
        assertEquals("Zona Serie A1 HD", events.getValue("Inter vs Milan").linkedChannel?.guideName)
        assertEquals("Zona Dazn HD", events.getValue("Juventus vs Torino").linkedChannel?.guideName)
        assertEquals("Sky Sport Uno HD", events.getValue("Inter-Arsenal").linkedChannel?.guideName)
        assertEquals("Sky Sport Calcio 4K", events.getValue("Arsenal-Chelsea").linkedChannel?.guideName)
        assertNull(events.getValue("Bari vs Palermo").linkedChannel)
        assertEquals("$base/img/thumb/9201.png", events.getValue("Inter-Arsenal").strThumb)
        assertEquals(if (zone.id == "Europe/Rome") "21:45" else "06:45", events.getValue("Inter vs Milan").strTime)
    }

    @Test
    fun liveViewModelMergesSportSectionsIntoTheChannelCategories() {
        // No load call is made, so the test only waits until isLoading turns false before it reads
        // the categories.
        val viewModel = LiveViewModelFactory(context).create(LiveViewModel::class.java)
        waitFor { !viewModel.isLoading.value }
        val categories = viewModel.categories.value
        // A category named like a sport section holds that section's events first and its channels
        // after them.
        assertEquals(listOf("Dazn", "Serie A", "Serie B", "Premier League", "Champions League", "Sky Sport"),
            categories.take(6).map { it.name })
        val champions = categories.first { it.name == "Champions League" }.items
        assertTrue(champions[0] is LiveItem.EventItem)
        assertTrue(champions[1] is LiveItem.ChannelItem)
        // The factory builds only LiveViewModel and throws IllegalArgumentException for any other
        // class.
        assertThrows(IllegalArgumentException::class.java) {
            LiveViewModelFactory(context).create(SearchViewModel::class.java)
        }
    }

    @Test
    fun spotIsDueOnlyUpToFifteenMinutesBeforeTheEvent() {
        // dueAt formats a time some minutes from now as HH:mm, or passes a non-time string for
        // null, and asks a freshly created PlayerActivity whether the spot is due.
        fun dueAt(minutesFromNow: Int?): Boolean {
            val time = minutesFromNow?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(System.currentTimeMillis() + it * 60_000L)) }
            val intent = Intent(context, PlayerActivity::class.java).putExtra("EVENT_TIME", time ?: "sera")
            return org.robolectric.Robolectric.buildActivity(PlayerActivity::class.java, intent).create().get().isBefore15MinutesToEvent()
        }
        // 30 minutes ahead is due; 10 ahead, 30 past and an unreadable time are not.
        assertTrue(dueAt(30))
        assertFalse(dueAt(10))
        assertFalse(dueAt(-30))
        assertFalse(dueAt(null))
    }
}

object PlayerViews {
    /**
     * Searches the view tree depth first and returns the first PlayerView it meets, or null when
     * there is none.
     */
    fun find(view: View): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
}

/** Lets the main looper, the player's threads and the network move on until condition holds. */
fun waitFor(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
    // The condition is checked before any idling, so a condition that already holds returns at
    // once.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // Once the deadline has passed, check throws IllegalStateException with this message,
        // which fails the calling test.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        // idleFor moves the paused main looper's clock on by 50 ms and runs the tasks that fall
        // due. The 10 ms sleep gives background threads real time to make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}
