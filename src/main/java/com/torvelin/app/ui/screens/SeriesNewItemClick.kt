/*
 * A reusable click action that opens the details activity for one fixed item, using the context it
 * was built with.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import com.torvelin.app.DetailsActivity
import com.torvelin.app.data.models.TmdbItem

internal class SeriesNewItemClick(
    private val context: Context,
    private val item: TmdbItem
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(context, DetailsActivity::class.java).apply {
            // The whole item is sent under the "ITEM" extra, so TmdbItem must be a type an Intent
            // can carry.
            putExtra("ITEM", item)
        })
    }
}
