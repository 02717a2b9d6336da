/*
 * Launches DetailsActivity and the player activities with ActivityScenario. The tests check what
 * the details screen shows, which intents its buttons start and how the film player responds to
 * its controls. Started intents are read through nextStarted, which waits until the application's
 * shadow records one. The film and series items are fixed, so the expected ids, years and titles
 * follow from them.
 */
package com.torvelin.app

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.repository.VixsrcService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class DetailsTest {
    /**
     * An empty compose rule launches nothing itself; each test starts its own activities, and the
     * rule then finds their compose content.
     */
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule
    val rule = createEmptyComposeRule(effectContext = Dispatchers.Main)

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val base get() = Services.standIn.baseUrl
    private val film = TmdbItem(id = 101, title = "Il Ritorno del Drago", releaseDate = "2025-03-14", posterPath = "/p.png")
    private val series = TmdbItem(id = 201, name = "I Custodi", firstAirDate = "2023-09-10", posterPath = "/p.png")

    /**
     * Reading Services.standIn here initialises Services before the activity starts loading.
     */
    private fun open(item: TmdbItem): ActivityScenario<DetailsActivity> {
        Services.standIn
        return ActivityScenario.launch(Intent(app, DetailsActivity::class.java).putExtra("ITEM", item))
    }

    private fun shown(text: String) = rule.shown(text)

    /**
     * waitFor keeps advancing the main looper and the network until an intent is recorded, because
     * a start can follow background work such as stream extraction.
     */
    private fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun watchFilm(): Intent {
        open(film)
        rule.onNodeWithText("▶ Guarda ora").performClick()
        return nextStarted()
    }

    @Test
    fun filmShowsItsTabsAndSeriesItsSeasonsAndEpisodes() {
        open(film)
        // A film shows its year before its kind, here 2025 • Film from the releaseDate 2025-03-14.
        assertTrue(shown("2025 • Film") && shown("▶ Guarda ora"))
        rule.onNodeWithText("ALTRE INFO").performClick()
        assertTrue(shown("ID TMDB: 101"))

        // The series opens on season 1, and choosing season 2 must load that season's episodes.
        // The last item has only an id and a name, and it still loads its episodes.
        open(series)
        waitFor { shown("1. L'archivio") }
        assertTrue(shown("Stagione 1") && shown("Stagione 2"))
        rule.onNodeWithText("Stagione 2").performClick()
        waitFor { shown("5. La scelta") }

        open(TmdbItem(id = 204, name = "Valle Oscura"))
        waitFor { shown("1. Neve") }
    }

    @Test
    fun trailerOpensYouTubeOrElseTheBrowser() {
        val browserSearch = "https://www.youtube.com/results?search_query=Il%20Ritorno%20del%20Drago%20trailer%20ita"
        // checkActivities(true) makes startActivity throw when no activity resolves, so with
        // nothing registered the click ends in the no-app toast.
        shadowOf(app).checkActivities(true)
        open(film)
        rule.onNodeWithText("YOUTUBE TRAILER").performClick()
        assertEquals("Nessuna app per aprire il trailer", ShadowToast.getTextOfLatestToast())

        // With only a browser registered for the search page, the click starts that web intent.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse(browserSearch))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        rule.onNodeWithText("YOUTUBE TRAILER").performClick()
        assertEquals(browserSearch, nextStarted().dataString)

        // Once the vnd.youtube intent also resolves, it is started instead of the browser search.
        val youtube = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:Il Ritorno del Drago trailer ita"))
        shadowOf(app.packageManager).addResolveInfoForIntent(youtube, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "youtube"; name = "YouTube" } })
        rule.onNodeWithText("YOUTUBE TRAILER").performClick()
        assertEquals("vnd.youtube:Il Ritorno del Drago trailer ita", nextStarted().dataString)
    }

    @Test
    fun watchNowStartsTheFilmPlayerWithTheExtractedStream() {
        val intent = watchFilm()
        assertEquals(VodPlayerActivity::class.java.name, intent.component?.className)
        val url = intent.getStringExtra("STREAM_URL")!!
        // The playlist URL for id 101 carries a token between fixed parameters, so only its start
        // and its end are compared.
        assertTrue(url, url.startsWith("$base/site/playlist/101?b=1&token=") && url.endsWith("&h=1&lang=it"))
        // HEADERS holds name:value pairs joined by |, and one of them must be the Referer.
        assertTrue(intent.getStringExtra("HEADERS")!!.split("|").contains("Referer:https://vixsrc.to/"))
        assertEquals("Il Ritorno del Drago", intent.getStringExtra("TITLE"))
        assertEquals("2025", intent.getStringExtra("SUBTITLE"))
        assertEquals(101, intent.getIntExtra("TMDB_ID", 0))
    }

    @Test
    fun episodeGetsItsSubtitleAndAMissingPageGoesToTheLivePlayer() {
        open(series)
        waitFor { shown("1. L'archivio") }
        rule.onNodeWithText("Stagione 2").performClick()
        waitFor { shown("5. La scelta") }
        rule.onNodeWithText("5. La scelta").performClick()
        val episode = nextStarted()
        // An episode subtitle joins the season, the episode number and the title, as in S2 E5 • La
        // scelta.
        assertEquals("S2 E5 • La scelta", episode.getStringExtra("SUBTITLE"))
        assertTrue(episode.getStringExtra("STREAM_URL")!!.startsWith("$base/site/playlist/201?"))

        // Item 104 has no page to extract from, so the watch button falls back to PlayerActivity
        // with the movie page URL.
        open(TmdbItem(id = 104, title = "Film Fantasma"))
        rule.onNodeWithText("▶ Guarda ora").performClick()
        val fallback = nextStarted()
        assertEquals(PlayerActivity::class.java.name, fallback.component?.className)
        assertEquals("$base/site/movie/104?lang=it", fallback.getStringExtra("STREAM_URL"))
    }

    @Test
    fun filmPlayerPlaysWithTheHeadersAndItsControlsWork() {
        val scenario = ActivityScenario.launch<VodPlayerActivity>(watchFilm())
        var player: Player? = null
        // onActivity runs the block on the main thread before it returns, so player is set when
        // the next line reads it.
        scenario.onActivity { player = PlayerViews.find(it.window.decorView)!!.player }
        val p = player!!
        // Playback starts asynchronously, so the test waits for a video track, then a ready state,
        // then playing, before it uses the controls.
        waitFor { p.currentTracks.groups.any { it.type == C.TRACK_TYPE_VIDEO } }
        assertTrue(shown("Il Ritorno del Drago") && shown("2025"))

        waitFor { p.playbackState == Player.STATE_READY }
        waitFor { p.isPlaying }
        rule.onNodeWithContentDescription("Play/Pause").performClick()
        assertFalse(p.playWhenReady)
        rule.onNodeWithContentDescription("+10s").performClick()
        // The seek lands later, so the position in milliseconds is polled until it reaches 10 000.
        waitFor { p.currentPosition >= 10_000 }

        // Each Speed click moves on in the cycle 1.5, 2, 0.5, 1 from normal speed, so four clicks
        // end back at 1.
        listOf(1.5f, 2f, 0.5f, 1f).forEach {
            rule.onNodeWithContentDescription("Speed").performClick()
            assertEquals(it, p.playbackParameters.speed)
        }

        rule.onNodeWithContentDescription("Qualità").performClick()
        assertTrue(shown("Automatica") && shown("180p") && shown("360p"))
        rule.onNodeWithText("360p").performClick()
        // Choosing 360p must add a track override whose first selected format is 360 pixels high.
        waitFor { p.trackSelectionParameters.overrides.values.any { it.mediaTrackGroup.getFormat(it.trackIndices[0]).height == 360 } }

        rule.onNodeWithContentDescription("Sottotitoli").performClick()
        assertTrue(shown("Disattivati") && shown("Italiano"))
        rule.onNodeWithText("Disattivati").performClick()
        // Disattivati disables the whole text track type.
        assertTrue(p.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT))
        rule.waitForIdle()

        scenario.onActivity {
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun extractionGivesNullForAPageWithoutMasterPlaylist() = runBlocking {
        Services.standIn
        assertNull(VixsrcService().extractStream(app, "$base/guida-tv"))
    }
}
