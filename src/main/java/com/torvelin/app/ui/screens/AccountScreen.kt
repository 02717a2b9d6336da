/*
 * Draws a full-screen placeholder: one fixed text label, centred in a box that fills the space its
 * parent gives it.
 */
package com.torvelin.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.tv.material3.Text

@Composable
fun AccountScreen() {
    // Filling the available space lets Alignment.Center place the label in the middle both
    // horizontally and vertically.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Schermata Account")
    }
}
