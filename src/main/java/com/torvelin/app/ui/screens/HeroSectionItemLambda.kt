/*
 * Builds the item content for the hero slot of a TV lazy list. It shows the first trending entry
 * under a fixed heading and opens DetailsActivity for that entry when clicked.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.torvelin.app.DetailsActivity
import com.torvelin.app.data.models.TmdbItem

internal fun HeroSectionItemLambda(
    trending: State<List<TmdbItem>>,
    context: Context,
): @Composable TvLazyListItemScope.() -> Unit = {
    HeroSection(
        trending.value[0],
        "Film in Evidenza",
        {
            val intent = Intent(context, DetailsActivity::class.java).apply {
                // The click reads trending.value again, so it sends whatever item is first at
                // click time, and it needs a non-empty list.
                putExtra("ITEM", trending.value[0])
            }
            context.startActivity(intent)
        })
}
