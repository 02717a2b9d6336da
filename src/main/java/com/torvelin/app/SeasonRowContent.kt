/*
 * Fills a TV lazy row with one card per season from a shared details state and writes the clicked
 * season number into a shared selection state, which the card colours read back. Both states
 * belong to the caller; this class reads the first and assigns the second.
 */
package com.torvelin.app

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.items
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.torvelin.app.data.models.TvShowDetails
import com.torvelin.app.ui.theme.PurpleDark
import com.torvelin.app.ui.theme.PurplePrimary

/**
 * Row content with one card per season of the series; a click selects that season.
 */
internal class SeasonRowContent(
    private val tvDetailsState: MutableState<TvShowDetails?>,
    private val selectedSeasonState: MutableIntState,
) : (TvLazyListScope) -> Unit {
    override fun invoke(rowScope: TvLazyListScope) {
        val tvDetails by tvDetailsState
        // A delegated var, so the assignment in onClick writes straight into the caller's
        // MutableIntState.
        var selectedSeason by selectedSeasonState
        rowScope.apply {
            // Null details give an empty row. A selected card uses the same colour as a focused
            // one, so selection and focus look alike.
            items(tvDetails?.seasons.orEmpty()) { season ->
                Card(
                    onClick = { selectedSeason = season.seasonNumber },
                    colors = CardDefaults.colors(
                        containerColor = if (selectedSeason == season.seasonNumber) PurplePrimary else PurpleDark,
                        focusedContainerColor = PurplePrimary
                    )
                ) {
                    Text(
                        text = "Stagione ${season.seasonNumber}",
                        color = Color.White,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)
                    )
                }
            }
        }
    }
}
