package com.torvelin.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.torvelin.app.viewmodel.SearchViewModel

// Restarts SearchScreen when its recompose scope is invalidated
internal class SearchScreenSearchScreenClosure2(
    private val viewModel: SearchViewModel,
    private val changed: Int,
    private val default: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, i: Int) {
        SearchScreen(viewModel, composer, updateChangedFlags(changed or 1), default)
    }
}
