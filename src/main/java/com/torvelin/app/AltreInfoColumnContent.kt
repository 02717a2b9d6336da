/*
 * Builds the label and underline for a tab whose title is the literal "ALTRE INFO", returned as a
 * lambda that the caller runs inside its own Column. The two state holders are only read, never
 * written. selectedTab decides the bright text and the solid purple bar, while isFocusedAltreInfo
 * only matters when this tab is not selected.
 */
package com.torvelin.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

import com.torvelin.app.ui.theme.PurplePrimary

/**
 * Both states are read inside the returned lambda, not here, so a change recomposes where the
 * lambda is invoked. Selection is matched by exact string equality with the label.
 */
@Composable
fun altreInfoColumnContent(
    selectedTab: MutableState<String>,
    isFocusedAltreInfo: MutableState<Boolean>
): @Composable (ColumnScope.() -> Unit) = {
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label is the same in every state. Only its alpha changes: full when selected, 0.5
        // otherwise, whatever the focus.
        Text(
            text = "ALTRE INFO",
            color = if (selectedTab.value == "ALTRE INFO") Color.White else Color.White.copy(alpha = 0.5f),
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp,
            modifier = Modifier.padding(bottom = 6.dp)
        )
        // Selected tab gets a solid indicator, focused tab a faded one, otherwise keep the space.
        if (selectedTab.value == "ALTRE INFO") {
            Box(
                modifier = Modifier
                    .height(3.dp)
                    .width(90.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(PurplePrimary)
            )
        } else if (isFocusedAltreInfo.value) {
            // When the tab is focused but not selected, it gets the same 3 by 90 dp bar in
            // half-alpha white, so the hint matches the selected bar's footprint.
            Box(
                modifier = Modifier
                    .height(3.dp)
                    .width(90.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.White.copy(alpha = 0.5f))
            )
        } else {
            // This Spacer has only a height of 3 dp, like the bars, so the column's height is the
            // same in all three cases.
            Spacer(modifier = Modifier.height(3.dp))
        }
    }
}
