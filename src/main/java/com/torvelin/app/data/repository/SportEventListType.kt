/*
 * Gson type token describing List<SportEvent> so elements deserialize as SportEvent.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.SportEvent
import com.google.gson.reflect.TypeToken

private class SportEventListType : TypeToken<List<SportEvent>>()
