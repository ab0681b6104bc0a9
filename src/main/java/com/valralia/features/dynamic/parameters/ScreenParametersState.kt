package com.valralia.features.dynamic.parameters

import com.valralia.dynamic.models.domain.screen.ScreensParameterUI

/** The parameters being edited, and by index whether each is in error. */
data class ScreenParametersState(
    val screenParameters: List<ScreensParameterUI>,
    val errors: Map<Int, Boolean>,
) {
    companion object {
        val initState = ScreenParametersState(emptyList(), emptyMap())
    }
}
