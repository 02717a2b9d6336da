/*
 * Gson type token that keeps List<Channel> element type despite generic erasure.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.Channel
import com.google.gson.reflect.TypeToken

private class ChannelListType : TypeToken<List<Channel>>()
