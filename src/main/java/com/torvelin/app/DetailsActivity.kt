package com.torvelin.app

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.torvelin.app.data.repository.VixsrcService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Any extraction failure is logged and returns null instead of throwing.
 */
suspend fun extractStreamData(
    service: VixsrcService,
    context: Context,
    vixUrl: String
): VixsrcService.StreamData? {
    return try {
        service.extractStream(context, vixUrl)
    } catch (t: Throwable) {
        Log.e("DetailsActivity", "D: Extraction ERROR", t)
        // Toast needs the main thread, and the caller may be on a background dispatcher.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Err: ${t::class.simpleName}", Toast.LENGTH_LONG).show()
        }
        null
    }
}
