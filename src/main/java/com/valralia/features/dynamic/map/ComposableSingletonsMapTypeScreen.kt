package com.valralia.features.dynamic.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.dynamic.ui.components.CloseIcon

/**
 * Cached composable lambdas for the map type screen toolbar.
 */
object `ComposableSingletons$MapTypeScreenKt` {
  internal val lambda328975140: @Composable () -> Unit =
    composableLambdaInstance(
      key = 328975140,
      tracked = false
    ) @Composable {
      // The body reads lambda1650290727 only when the toolbar composes, after both properties are
      // initialized, so referencing the later-declared field here is fine.
      AppToolbar(
        title = "Map Type",
        navigationIcon = lambda1650290727
      )
    } as @Composable () -> Unit

  internal val lambda1650290727: @Composable () -> Unit =
    composableLambdaInstance(
      key = -1650290727,
      tracked = false
    ) @Composable {
      CloseIcon()
    } as @Composable () -> Unit
}
