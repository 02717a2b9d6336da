/*
 * Drives MainActivity through its film, series and search screens under Robolectric. The tests
 * check which titles appear and which item a click opens. After a click, openedItem takes the
 * intent recorded by the activity's shadow and returns the TmdbItem it carries. The last three
 * tests call the view models and TmdbRepository directly, changing system properties that they
 * restore in finally blocks.
 */
package com.torvelin.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.repository.TmdbRepository
import com.torvelin.app.viewmodel.HomeViewModel
import com.torvelin.app.viewmodel.SeriesViewModel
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

/**
 * A 1280 by 2000dp screen lets lazy rows and columns lay out more of their items, so shown can
 * find titles further down.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class CatalogueTest {
    @get:Rule
    val rule = createServedComposeRule<MainActivity>()

    private fun shown(text: String) = rule.shown(text)

    /**
     * nextStartedActivity consumes the intent it returns, so read it once per click.
     */
    private fun openedItem(): TmdbItem {
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, intent.component?.className)
        @Suppress("DEPRECATION")
        return intent.getSerializableExtra("ITEM") as TmdbItem
    }

    @Test
    fun filmsShowOnlyTitlesOfTheStreamSiteAndOpenTheirDetails() {
        // Waiting for the section heading makes sure the film lists have loaded before titles are
        // checked. A title missing from those lists must not appear.
        rule.onNodeWithText("Film").performClick()
        rule.waitForText("Film in Evidenza")
        listOf("Il Ritorno del Drago", "Film di Tendenza", "Notte a Torino", "Luce del Nord", "Estate Romana").forEach { assertTrue(it, shown(it)) }
        assertFalse(shown("Film Fantasma"))
        rule.onNodeWithText("Notte a Torino", useUnmergedTree = true).performClick()
        assertEquals(102, openedItem().id)
    }

    @Test
    fun seriesShowOnlyTitlesOfTheStreamSiteAndOpenTheirDetails() {
        rule.onNodeWithText("Serie TV").performClick()
        rule.waitForText("Serie TV in Evidenza")
        listOf("I Custodi", "Porto Franco", "Valle Oscura").forEach { assertTrue(it, shown(it)) }
        assertFalse(shown("Serie Perduta"))
        rule.onNodeWithText("Valle Oscura", useUnmergedTree = true).performClick()
        val item = openedItem()
        assertEquals(204, item.id)
        assertTrue(item.isSeries())
    }

    @Test
    fun searchFindsFilmsAndSeriesFiltersThemAndNeedsThreeLetters() {
        // Clicking the placeholder text turns the search box into a text field, which is then
        // found by its set-text action.
        rule.onNodeWithText("Cerca").performClick()
        rule.onNodeWithText("Cerca Film, Serie, Eventi...").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("drago")
        waitFor { shown("Il Drago di Pietra") && shown("Il Ritorno del Drago") }
        // Film matches both the navigation tab and the filter chip; onLast picks the chip, after
        // which only the film result may remain.
        rule.onAllNodesWithText("Film", useUnmergedTree = true).onLast().performClick()
        waitFor { !shown("Il Drago di Pietra") && shown("Il Ritorno del Drago") }
        rule.onNodeWithText("Il Ritorno del Drago", useUnmergedTree = true).performClick()
        assertEquals(101, openedItem().id)

        // With three letters and no matches the no-results message appears. With two letters the
        // list is cleared and no message is shown, following the length check in SearchScreen.
        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        waitFor { shown("Nessun risultato per \"zzz\"") }
        rule.onNode(hasSetTextAction()).performTextReplacement("dr")
        waitFor { !shown("Il Ritorno del Drago") }
        assertFalse(shown("Nessun risultato per \"dr\""))
    }

    @Test
    fun aTmdbAnswerThatIsNotAPageLeavesFilmsAndSeriesEmptyWithoutCrashing() {
        // The current URL is saved so that the finally block can put it back for the other tests.
        val url = System.getProperty("torvelin.tmdb.url")
        // This path answers a JSON list where TMDB gives a page of results.
        System.setProperty("torvelin.tmdb.url", "${Services.standIn.baseUrl}/site/api/list")
        // A coroutine's uncaught exception fails this test through the compose rule.
        try {
            // Both view models load on creation. The test waits until each has stopped loading and
            // then expects empty trending lists instead of a crash.
            val films = HomeViewModel()
            val series = SeriesViewModel()
            waitFor { !films.isLoading.value && !series.isLoading.value }
            assertEquals(emptyList<TmdbItem>(), films.trending.value + series.trending.value)
        } finally {
            System.setProperty("torvelin.tmdb.url", url)
        }
    }

    @Test
    fun itemsReadBothAnswerShapes() {
        // Films read title and release_date, and series read name and first_air_date. 2024-05-01
        // gives the year 2024, and an empty date gives an empty year.
        val gson = TmdbRepository().gson
        val film = gson.fromJson("""{"id":1,"title":"Uno","release_date":"2024-05-01"}""", TmdbItem::class.java)
        assertEquals("Uno" to "2024", film.displayTitle to film.year)
        assertFalse(film.isSeries())
        val series = gson.fromJson("""{"id":2,"name":"Due","first_air_date":"2019-01-01"}""", TmdbItem::class.java)
        assertEquals("Due" to "2019", series.displayTitle to series.year)
        assertTrue(series.isSeries())
        val mixed = gson.fromJson("""{"id":3,"name":"Tre","media_type":"tv","first_air_date":""}""", TmdbItem::class.java)
        assertTrue(mixed.isSeries())
        assertEquals("", mixed.year)
        assertFalse(gson.fromJson("""{"id":4,"title":"Quattro","media_type":"movie"}""", TmdbItem::class.java).isSeries())
        assertNull(TmdbRepository.getImageUrl(null, "w342"))
    }

    @Test
    fun tmdbGetGivesNullWhenTmdbRefuses() = runBlocking {
        // tmdbGet gives null for a request TMDB refuses, here an unknown series id and then an
        // empty key. It returns the body text again once the key is restored.
        assertNull(TmdbRepository().tmdbGet("/tv/999"))
        val key = System.getProperty("torvelin.tmdb.key")
        System.setProperty("torvelin.tmdb.key", "")
        try {
            assertNull(TmdbRepository().tmdbGet("/trending/movie/day"))
        } finally {
            System.setProperty("torvelin.tmdb.key", key)
        }
        assertTrue(TmdbRepository().tmdbGet("/trending/movie/day")!!.contains("Il Ritorno del Drago"))
    }
}
