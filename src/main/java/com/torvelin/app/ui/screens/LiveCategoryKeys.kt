package com.torvelin.app.ui.screens

import androidx.compose.runtime.State

import com.torvelin.app.data.models.CategoryFolder

// Key of each category row: the category's name.
internal class LiveCategoryKeys(
    private val categories: State<List<CategoryFolder>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = categories.value[index].name
}
