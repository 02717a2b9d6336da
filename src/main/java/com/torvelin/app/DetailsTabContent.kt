/*
 * Draws the PANORAMICA tab label with a small indicator bar beneath it. Both are styled from two
 * shared states: the selected tab name and whether this tab has focus. Both states are read during
 * composition, so writing either one redraws the label and bar.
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
 * Extends ColumnScope, so it can only be called from inside a Column.
 */
@Composable
private fun ColumnScope.DetailsTabContent(
    selectedTab: MutableState<String>,
    isFocusedPanoramica: MutableState<Boolean>,
) {
    Column(
        modifier =
            Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "PANORAMICA",
            color =
                if (selectedTab.value ==
                    "PANORAMICA"
                ) {
                    Color.White
                } else {
                    // Half alpha dims the label whenever the tab is not selected, even while it
                    // has focus.
                    Color.White.copy(alpha = 0.5f)
                },
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier =
                Modifier.padding(bottom = 6.dp),
        )

        // Selection wins over focus, so a selected, focused tab shows the purple bar. Every branch
        // takes 3dp of height, the last as an empty Spacer, so the label does not shift when the
        // bar appears.
        if (selectedTab.value ==
            "PANORAMICA"
        ) {
            // A 90dp wide purple bar marks the selected tab.
            Box(
                modifier =
                    Modifier
                        .height(3.dp)
                        .width(90.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(
                            PurplePrimary,
                        ),
            )
        } else if (isFocusedPanoramica.value) {
            // Focused but not selected gives the same bar shape in half-transparent white.
            Box(
                modifier =
                    Modifier
                        .height(3.dp)
                        .width(90.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(
                            Color.White.copy(alpha = 0.5f),
                        ),
            )
        } else {
            // Nessuna linea se non selezionato e non focalizzato
            Spacer(
                modifier =
                    Modifier.height(3.dp),
            )
        }
    }
}
