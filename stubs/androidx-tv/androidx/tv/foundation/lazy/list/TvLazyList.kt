// Stand-in for androidx.tv:tv-foundation, which the registry does not serve: only the members the
// app calls, handing on to Compose foundation's lazy lists.
package androidx.tv.foundation.lazy.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TvLazyListItemScope internal constructor(scope: LazyItemScope) : LazyItemScope by scope

class TvLazyListScope internal constructor(private val scope: LazyListScope) {
    fun item(key: Any? = null, contentType: Any? = null, content: @Composable TvLazyListItemScope.() -> Unit) =
        scope.item(key, contentType) { TvLazyListItemScope(this).content() }

    fun items(
        count: Int,
        key: ((index: Int) -> Any?)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable TvLazyListItemScope.(index: Int) -> Unit
    ) = scope.items(count, key?.let { k -> { index: Int -> k(index) ?: index } }, contentType) { index ->
        TvLazyListItemScope(this).itemContent(index)
    }
}

inline fun <T> TvLazyListScope.items(
    items: List<T>,
    noinline key: ((item: T) -> Any)? = null,
    crossinline itemContent: @Composable TvLazyListItemScope.(item: T) -> Unit
) = items(items.size, key?.let { k -> { index: Int -> k(items[index]) } }) { itemContent(items[it]) }

/**
 * Unlike tv-foundation's TvLazyRow and TvLazyColumn, these take no pivot offsets or state and pass
 * on to plain LazyRow and LazyColumn, so focus moves scroll as Compose foundation does rather than
 * holding the focused item at a pivot.
 */
@Composable
fun TvLazyRow(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: TvLazyListScope.() -> Unit
) = LazyRow(
    modifier = modifier,
    contentPadding = contentPadding,
    horizontalArrangement = horizontalArrangement,
    verticalAlignment = verticalAlignment
) { TvLazyListScope(this).content() }

@Composable
fun TvLazyColumn(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: TvLazyListScope.() -> Unit
) = LazyColumn(
    modifier = modifier,
    contentPadding = contentPadding,
    verticalArrangement = verticalArrangement
) { TvLazyListScope(this).content() }
