package com.torvelin.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class MainActivityTest {
    @get:Rule
    val rule = createServedComposeRule<MainActivity>()

    @Test
    fun topBarSwitchesBetweenTheSections() {
        listOf("Live", "Film", "Serie TV", "Cerca", "Preferiti", "Account").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Preferiti").performClick()
        rule.onNodeWithText("Schermata Preferiti in arrivo...").assertExists()
        rule.onNodeWithText("Account").performClick()
        rule.onNodeWithText("Schermata Account").assertExists()
        rule.onNodeWithText("Film").performClick()
        // Film content is not checked at once but polled until shown, for up to the default 20
        // seconds.
        rule.waitForText("Film in Evidenza")
    }
}
