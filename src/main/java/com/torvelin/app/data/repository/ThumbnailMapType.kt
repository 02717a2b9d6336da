/*
 * Gson type token for string keys mapping to lists of untyped maps.
 */
package com.torvelin.app.data.repository

import com.google.gson.reflect.TypeToken

private class ThumbnailMapType : TypeToken<Map<String, List<Map<String, Any>>>>()
