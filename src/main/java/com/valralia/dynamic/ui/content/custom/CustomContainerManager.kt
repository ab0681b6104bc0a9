package com.valralia.dynamic.ui.content.custom

import androidx.compose.runtime.Composable

/** The app's own content, shown above the panels of a screen whose showCustom is true. */
interface CustomContainerManager {
    @Composable
    fun CustomScreenContent()
}
