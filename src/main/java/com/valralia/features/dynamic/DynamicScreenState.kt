/*
 * UI state holding the loaded ScreenUI; initState wraps ScreenUI.default as the starting value.
 */
package com.valralia.features.dynamic

import com.valralia.dynamic.models.domain.screen.ScreenUI

public data class DynamicScreenState(val screen: ScreenUI) {
    public companion object {
        val initState: DynamicScreenState =
            DynamicScreenState(screen = ScreenUI.default)
    }
}
