/*
 * Gson type token for a String-keyed map whose values stay untyped.
 */
package com.torvelin.app.data.repository

import com.google.gson.reflect.TypeToken

private class ManagedEventsType : TypeToken<Map<String, Any>>()
