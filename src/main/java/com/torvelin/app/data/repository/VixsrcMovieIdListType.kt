/*
 * Gson type token for reading a JSON array as a List of VixsrcId.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.VixsrcId
import com.google.gson.reflect.TypeToken

class VixsrcMovieIdListType internal constructor() : TypeToken<List<VixsrcId>>()
