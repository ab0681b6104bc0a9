package com.valralia.features.dynamic.map

import androidx.compose.runtime.Composable
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.dynamic.ui.components.CloseIcon

/**
 * Cached composable lambdas for the map type screen toolbar.
 */
object ComposableSingletonsMapTypeScreen {
  internal val toolbar: @Composable () -> Unit = {
      // The body reads closeIcon only when the toolbar composes, after both properties are
      // initialized, so referencing the later-declared field here is fine.
      AppToolbar(
        title = "Map Type",
        navigationIcon = closeIcon
      )
    }

  internal val closeIcon: @Composable () -> Unit = {
      CloseIcon()
    }
}
