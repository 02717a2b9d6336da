/*
 * Returns a click handler that starts DetailsActivity with the given item passed as the "ITEM"
 * extra, using the supplied context.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import com.torvelin.app.DetailsActivity
import com.torvelin.app.data.models.TmdbItem

internal fun NewReleaseClickLambda(
    context: Context,
    item: TmdbItem,
): () -> Unit = {
    val intent = Intent(context, DetailsActivity::class.java)
    intent.putExtra("ITEM", item)
    context.startActivity(intent)
}
