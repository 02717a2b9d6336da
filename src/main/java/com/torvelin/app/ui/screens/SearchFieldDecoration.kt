package com.torvelin.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

// Decoration of the text field: the hint while the query is empty, under the field itself.
internal class SearchFieldDecoration(
    private val query: State<String>
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        Box {
            if (query.value.isEmpty()) {
                Text("Cerca Film, Serie, Eventi...", color = Color.White.copy(alpha = 0.5f), fontSize = 16.sp)
            }
            innerTextField()
        }
    }
}
