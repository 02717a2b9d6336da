package com.torvelin.app.data.repository

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope

// Chiamata GET verso TMDB: restituisce il body della risposta,
// oppure null se la risposta non è 200 o in caso di errore.
internal class TmdbGetRequest(
    private val endpoint: String,
    private val repository: TmdbRepository
) : suspend (CoroutineScope) -> String? {

    override suspend fun invoke(scope: CoroutineScope): String? {
        return try {
            // Se endpoint ha già "?" aggiunge con "&", altrimenti aggiunge "?"
            val separator = if (endpoint.contains("?")) "&" else "?"
            val fullUrl = "${repository.BASE_URL}$endpoint${separator}api_key=${repository.API_KEY}&language=it-IT"
            val url = URL(fullUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            if (conn.responseCode == 200) {
                conn.inputStream.bufferedReader().use { it.readText() }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(repository.TAG, "TMDB request failed: ${e.message}")
            null
        }
    }
}
