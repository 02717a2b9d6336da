/*
 * Maps remote keys on the search field to leaving edit mode; the returned Boolean tells Compose
 * whether the key was consumed.
 */
package com.torvelin.app.ui.screens

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

// Back closes the keyboard and leaves editing; down moves on to the filters.
internal class SearchFieldKeyAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val isEditing: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-up counts, so each press acts once; key-down events are passed on unconsumed.
        if (event.type != KeyEventType.KeyUp) return false
        return when (event.key.nativeKeyCode) {
            NativeKeyEvent.KEYCODE_BACK -> {
                keyboardController?.hide()
                isEditing.value = false
                true
            }
            NativeKeyEvent.KEYCODE_DPAD_DOWN -> {
                keyboardController?.hide()
                isEditing.value = false
                // The result is moveFocus's own: it is false when nothing lies below, which leaves
                // the key unconsumed even though editing has already ended.
                focusManager.moveFocus(FocusDirection.Down)
            }
            else -> false
        }
    }
}
