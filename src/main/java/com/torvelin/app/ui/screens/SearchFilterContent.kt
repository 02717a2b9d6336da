/*
 * Draws the label of one search filter chip as its card content. The text is full white while the
 * chip has focus or is the selected filter, and 60% white otherwise, and only the selected filter
 * is bold. Focus is read from isFocusedFilter during composition, so each write to it by the
 * chip's focus callback redraws the label.
 */
package com.torvelin.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Text

@OptIn(ExperimentalTvMaterial3Api::class)
internal class SearchFilterContent(
    private val isSelected: Boolean,
    private val filter: String,
    private val isFocusedFilter: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Text(
            text = filter,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = if (isFocusedFilter.value || isSelected) Color.White else Color.White.copy(alpha = 0.6f),
            fontSize = 14.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
