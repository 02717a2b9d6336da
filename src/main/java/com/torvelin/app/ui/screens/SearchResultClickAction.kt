/*
 * Opens the details screen for one search result with an explicit intent to DetailsActivity,
 * carrying the item under the ITEM extra, which the tests read back with getSerializableExtra.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import android.content.Intent

import com.torvelin.app.DetailsActivity
import com.torvelin.app.data.models.TmdbItem

internal class SearchResultClickAction(
    private val context: Context,
    private val item: TmdbItem,
) : () -> Unit {
    override fun invoke() {
        openDetails()
    }

    private fun openDetails() {
        val intent = Intent(context, DetailsActivity::class.java).apply {
            putExtra("ITEM", item)
        }
        context.startActivity(intent)
    }
}
