/*
 * Supplies the stream site's movie id set for the now-playing filter.
 */
package com.torvelin.app.data.repository

import kotlinx.coroutines.CoroutineScope

internal class NewReleaseIdsRequest(
    private val repository: TmdbRepository
) : suspend (CoroutineScope) -> Set<Int> {
    override suspend fun invoke(scope: CoroutineScope): Set<Int> = repository.fetchVixsrcMovieIds()
}
