package com.torvelin.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import torvelin.stubs.StandIn

/** One stand-in for all the tests of a sandbox; starting it points the app's settings at it. */
object Services {
    val standIn: StandIn by lazy { StandIn().start() }
}

/** Whether some node on screen shows text. */
fun ComposeTestRule.shown(text: String) = onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 20_000) = waitUntil(timeoutMillis) { shown(text) }

/** A compose rule on activity A whose settings already point at the stand-in when A starts. */
inline fun <reified A : androidx.activity.ComponentActivity> createServedComposeRule() =
    Services.standIn.let { androidx.compose.ui.test.junit4.createAndroidComposeRule<A>() }
