/*
 * A screen model that holds the editable screen parameters and an error flag for each index.
 * setParams seeds the list only once, setParam edits one value and clears its error, and save
 * marks blank required values as errors and posts Success only when nothing is flagged.
 */
package com.valralia.features.dynamic.parameters

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlinx.coroutines.Job

class ScreenParametersScreenModel :
    BaseScreenModel<ScreenParametersState, ScreenParametersEvent>(
        ScreenParametersState.initState,
    ) {
    fun setParams(screenParameters: List<ScreensParameterUI>): Job =
        intent {
            // Parameters already set are kept
            if (state.screenParameters.isNotEmpty()) return@intent

            reduce {
                state.copy(screenParameters = screenParameters)
            }
        }

    /**
     * Replaces only the item whose position equals index; an index outside the list changes no
     * value but still adds an error entry of false.
     */
    fun setParam(
        index: Int,
        value: String,
    ) {
        intent {
            reduce {
                state.copy(
                    screenParameters =
                        state.screenParameters.mapIndexed { i, item ->
                            when (index) {
                                i -> item.copy(paramValue = value)
                                else -> item
                            }
                        },
                    errors =
                        state.errors.toMutableMap().apply {
                            put(index, false)
                        },
                )
            }
        }
    }

    fun save(): Job =
        intent {
            // Example: [required blank, optional blank] gives {0 to true, 1 to false}.
            val errors =
                state.screenParameters
                    .mapIndexed { index, item ->
                        val isError = item.isRequired && item.paramValue.isBlank()
                        index to isError
                    }.toMap()

            intent {
                reduce {
                    state.copy(errors = errors)
                }
            }

            // True for an empty parameter list, so save with no parameters still posts Success.
            val isValid = errors.all { !it.value }

            if (isValid) {
                postSideEffect(ScreenParametersEvent.Success)
            }
        }
}
