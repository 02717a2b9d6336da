package com.torvelin.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start command (not a test; surefire runs it only when named with -Dtest=ShowApp): starts
 * the stand-ins, launches MainActivity on a TV-sized screen, waits until the first section has
 * loaded and prints the texts on screen. -Dsection=Film (or "Serie TV", ...) opens another section.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class ShowApp {
    @get:Rule
    val rule = createServedComposeRule<MainActivity>()

    @Test
    fun show() {
        println("Stand-ins at ${Services.standIn.baseUrl}")
        val section = System.getProperty("section", "Live")
        rule.onNodeWithText(section).performClick()
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Caricamento...").fetchSemanticsNodes().isEmpty() }
        println("TorveLin, section $section:")
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root ->
            fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
                node.config.getOrElseNullable(SemanticsProperties.Text) { null }?.forEach { println("  ${it.text}") }
                node.children.forEach(::walk)
            }
            walk(root)
        }
    }
}
