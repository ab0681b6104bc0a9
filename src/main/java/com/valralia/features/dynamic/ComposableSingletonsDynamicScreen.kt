package com.valralia.features.dynamic

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The object holds one shared spacer lambda, so every use refers to the same instance.
 */
internal object ComposableSingletonsDynamicScreen {
    // Lazy list item that only adds a small vertical gap.
    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
    }
}
