/*
 * Builds the search page from SearchViewModel's flows: a query box, a row of three filter chips,
 * and an area that shows loading, a no-results message or the result list. The box and the chips
 * change the view model only through the action classes they are given. Each chip's focus flag is
 * shared between its focus action and its label.
 */
package com.torvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.torvelin.app.ui.theme.PurpleDark
import com.torvelin.app.ui.theme.PurplePrimary
import com.torvelin.app.viewmodel.SearchViewModel

@Composable
fun SearchScreen(viewModel: SearchViewModel = viewModel()) {
    // query and results stay as State objects instead of being unwrapped with by, so
    // SearchBoxContent and SearchResultsContent read .value themselves when they run.
    val query = viewModel.query.collectAsState()
    val activeFilter by viewModel.activeFilter.collectAsState()
    val results = viewModel.results.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val context = LocalContext.current
    // The focus requester and the two flags are remembered so they survive recomposition.
    // isEditing is set by clicking the box and is handed on to SearchBoxContent.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val isFocusedContainer = remember { mutableStateOf(false) }
    val isEditing = remember { mutableStateOf(false) }

    // The box card keeps focusedScale at 1f, so focus only changes its colour, while the chips
    // below grow to 1.05.
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 50.dp)) {
        // The box shows the query as text until it is clicked, then turns into a text field.
        Card(
            onClick = { isEditing.value = true },
            modifier = Modifier.fillMaxWidth().height(56.dp)
                .onFocusChanged { isFocusedContainer.value = it.isFocused },
            shape = CardDefaults.shape(RoundedCornerShape(28.dp)),
            colors = CardDefaults.colors(containerColor = Color(0xFF1A1A1A), focusedContainerColor = PurpleDark),
            scale = CardDefaults.scale(focusedScale = 1f),
            content = { SearchBoxContent(focusRequester, keyboardController, isFocusedContainer, isEditing, query, viewModel)(this) }
        )

        Row(
            modifier = Modifier.padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The filter names are fixed and always in this order, so the remember inside the loop
            // gives each chip its own focus flag by position. A chip counts as selected only when
            // its name equals activeFilter exactly.
            listOf("Tutti", "Film", "Serie TV").forEach { filter ->
                val isFocusedFilter = remember { mutableStateOf(false) }
                val isSelected = activeFilter == filter
                Card(
                    onClick = SearchFilterClickAction(viewModel, filter),
                    modifier = Modifier.onFocusChanged(SearchFilterFocusAction(isFocusedFilter)),
                    shape = CardDefaults.shape(RoundedCornerShape(20.dp)),
                    colors = CardDefaults.colors(
                        containerColor = if (isSelected) PurplePrimary else Color(0xFF1A1A1A),
                        focusedContainerColor = PurpleDark
                    ),
                    scale = CardDefaults.scale(focusedScale = 1.05f),
                    content = { SearchFilterContent(isSelected, filter, isFocusedFilter)(this) }
                )
            }
        }

        when {
            // Loading takes precedence, so neither the message nor the list is drawn while
            // isLoading is true.
            isLoading -> Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                Text("Caricamento...", color = PurplePrimary)
            }
            // The message needs at least three query characters. For zzz with no results it
            // appears, but for dr with no results the else branch draws an empty list and no
            // message, which CatalogueTest checks.
            query.value.length >= 3 && results.value.isEmpty() ->
                Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    Text("Nessun risultato per \"${query.value}\"", color = Color.White.copy(alpha = 0.6f))
                }
            else -> TvLazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 40.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = SearchResultsContent(results, context)
            )
        }
    }
}
