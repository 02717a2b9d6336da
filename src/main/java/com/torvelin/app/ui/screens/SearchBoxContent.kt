/*
 * Draws the inside of the search box: a search icon, then either a live text field or a plain text
 * showing the query or its hint, then a clear icon. The box switches on isEditing, a state it
 * shares with its helpers. Entering editing composes the field, whose launched effect takes focus
 * and opens the keyboard, and both the focus handler and the key handler can set isEditing back to
 * false. Typed text is handed to SearchQueryAction with the view model, and the displayed text
 * comes back through query.
 */
package com.torvelin.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.torvelin.app.ui.theme.PurplePrimary
import com.torvelin.app.viewmodel.SearchViewModel

@OptIn(ExperimentalTvMaterial3Api::class)
internal class SearchBoxContent(
    private val focusRequester: FocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val isFocusedContainer: MutableState<Boolean>,
    private val isEditing: MutableState<Boolean>,
    private val query: State<String>,
    private val viewModel: SearchViewModel,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Search Icon
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "Search Icon",
                modifier = Modifier.size(24.dp).padding(end = 8.dp),
                tint = if (isFocusedContainer.value || isEditing.value) Color.White else Color.White.copy(
                    alpha = 0.5f
                )
            )

            // Query Text o Hint
            if (isEditing.value) {
                // This flag lives only while the editing branch is shown, so each editing session
                // starts with it false. Any unfocused report before the field first gains focus is
                // ignored; only a loss of focus after a gain ends editing.
                val hasGainedFocus = remember { mutableStateOf(false) }
                val focusManager = LocalFocusManager.current

                // weight(1f) gives the field the space between the two icons. The focus action is
                // remembered so the same handler instance is kept across recompositions, while the
                // key action is rebuilt each time.
                BasicTextField(
                    value = query.value,
                    onValueChange = SearchQueryAction(viewModel),
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusChanged(
                            remember { SearchFieldFocusAction(hasGainedFocus, isEditing) }
                        )
                        .onKeyEvent(
                            SearchFieldKeyAction(keyboardController, focusManager, isEditing)
                        ),
                    textStyle = TextStyle(color = Color.White, fontSize = 16.sp),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Search
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = SearchKeyboardAction(keyboardController, focusManager, isEditing)
                    ),
                    cursorBrush = SolidColor(PurplePrimary),
                    singleLine = true,
                    decorationBox = { SearchFieldDecoration(query)(it) }
                )

                // Keyed on Unit, the effect runs once each time the editing branch enters
                // composition, after the focusRequester above is attached, and it is not restarted
                // while the branch stays; the remembered block changes only with
                // keyboardController.
                LaunchedEffect(
                    Unit,
                    remember(keyboardController) {
                        SearchFieldFocusEffect(focusRequester, keyboardController)
                    }
                )
            } else {
                // Outside editing, an empty query shows the hint at half alpha; otherwise the
                // query itself is shown, on one line cut with an ellipsis.
                Text(
                    text = if (query.value.isEmpty()) "Cerca Film, Serie, Eventi..." else query.value,
                    modifier = Modifier.weight(1f),
                    color = if (query.value.isEmpty()) Color.White.copy(alpha = 0.5f) else Color.White,
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // Clear Button (X) se c'è testo e siamo focus o in edit
            if (query.value.isNotEmpty() && (isFocusedContainer.value || isEditing.value)) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Clear Search",
                    modifier = Modifier.size(24.dp),
                    tint = Color.White.copy(alpha = 0.8f)
                )
            }
        }
    }
}
