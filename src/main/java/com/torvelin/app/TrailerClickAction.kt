/*
 * A click handler that looks for the item's trailer. It first tries a vnd.youtube URI that an
 * installed app can open, then falls back to a web search in a browser, and shows a long Toast
 * only if that also fails.
 */
package com.torvelin.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.torvelin.app.data.models.TmdbItem

internal class TrailerClickAction(
    private val item: TmdbItem,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        // Apre l'app YouTube cercando il trailer in Italiano.
        val query = "${item.displayTitle} trailer ita"
        // The same query goes both into the URI and into a "query" extra.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$query")).apply {
            putExtra("query", query)
        }
        // The catch below takes any Exception, not only ActivityNotFoundException, so any failure
        // of the first launch leads to the browser attempt.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // Se YouTube non e' installato, apre la ricerca nel browser
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/results?search_query=${Uri.encode(query)}")
            )
            // Uri.encode percent-escapes the query, so "Dune trailer ita" becomes
            // "Dune%20trailer%20ita" in search_query.
            try {
                context.startActivity(webIntent)
            } catch (e: ActivityNotFoundException) {
                // Only ActivityNotFoundException is caught here, so any other exception from the
                // second startActivity reaches the caller.
                Toast.makeText(context, "Nessuna app per aprire il trailer", Toast.LENGTH_LONG).show()
            }
        }
    }
}
