/*
 * Gson type token for a map from string keys to SportEvent lists.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.SportEvent
import com.google.gson.reflect.TypeToken

private class SportEventMapType : TypeToken<Map<String, List<SportEvent>>>()
