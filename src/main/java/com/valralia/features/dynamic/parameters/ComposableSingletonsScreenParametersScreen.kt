/*
 * A single reusable composable lambda that draws the app toolbar titled "Screen params".
 */
package com.valralia.features.dynamic.parameters

import androidx.compose.runtime.Composable
import com.valralia.dynamic.ui.components.AppToolbar

object ComposableSingletonsScreenParametersScreen {
    internal val toolbar: @Composable () -> Unit = {
        AppToolbar(title = "Screen params")
    }
}
