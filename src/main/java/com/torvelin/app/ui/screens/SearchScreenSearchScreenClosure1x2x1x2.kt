package com.torvelin.app.ui.screens

import com.torvelin.app.viewmodel.SearchViewModel

internal class SearchScreenSearchScreenClosure1x2x1x2(
    private val viewModel: SearchViewModel,
    private val filter: String
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onFilterChanged(filter)
    }
}
