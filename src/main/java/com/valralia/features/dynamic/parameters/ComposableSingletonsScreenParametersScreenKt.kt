package com.valralia.features.dynamic.parameters

import androidx.compose.runtime.Composable
import com.valralia.dynamic.ui.components.AppToolbar

object `ComposableSingletons$ScreenParametersScreenKt` {
    /**
     * Toolbar content with no inputs, so one shared instance serves every use.
     */
    internal val `lambda$1646012798`: @Composable () -> Unit = {
        AppToolbar(title = "Screen params")
    }
}
