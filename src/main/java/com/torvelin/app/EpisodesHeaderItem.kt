/*
 * Draws the episodes section header: a bold title, then a horizontally scrolling row of seasons.
 * SeasonRowContent builds that row from the show details and the selected season state.
 */
package com.torvelin.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Text
import com.torvelin.app.data.models.TvShowDetails

@Composable
internal fun TvLazyListItemScope.EpisodesHeaderItem(
    tvDetailsState: MutableState<TvShowDetails?>,
    selectedSeasonState: MutableIntState,
) {
    Column(
        modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title's 56dp start padding lines it up with the first season entry below, whose row
        // content padding also starts at 56dp.
        Text(
            text = "Episodi",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(start = 56.dp, bottom = 10.dp),
        )
        // The stored SeasonRowContent holds the two state objects themselves, so new values reach
        // it through them. Because remember has no keys here, passing different state objects
        // later would leave it holding the first ones.
        TvLazyRow(
            contentPadding = PaddingValues(start = 56.dp, end = 56.dp, top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.fillMaxWidth(),
            // The season row content is created once and kept across recompositions
            content = remember { SeasonRowContent(tvDetailsState, selectedSeasonState) },
        )
    }
}
