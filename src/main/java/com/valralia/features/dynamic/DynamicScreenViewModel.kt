/*
 * Loads a dynamic screen's definition through an injected use case and puts the result into the
 * screen state. loadScreen starts an intent job that runs the use case inside launchOperation, and
 * on success reduceLocal copies the loaded screen into the state.
 */
package com.valralia.features.dynamic

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.ui.content.custom.CustomContainerManager
import kotlinx.coroutines.Job
import org.koin.core.component.inject

/**
 * dynamic ekranın genel bilgilerini yükler
 */
class DynamicScreenViewModel() :
    BaseScreenModel<DynamicScreenState, DynamicScreenEvent>(DynamicScreenState.initState) {
    /**
     * Koin's inject() is lazy, so the use case is resolved on first use, not at construction.
     */
    private val loadScreenUseCase: LoadScreenUseCase by inject()
    val customContainerManager: CustomContainerManager by inject()

    /**
     * veri yükleme işlemi response data ise state e eklenir
     */
    fun loadScreen(
        screenId: String,
        actionFlagId: String?,
        screenParameterValues: String?,
        sysObjectsGuid: String? = "",
        parameters: List<ScreensParameterUI> = listOf(),
    ): Job = intent {
        launchOperation(
            {
                // orEmpty turns null arguments into empty strings, so Params always gets non-null
                // text; the later arguments are passed by position in Params' order.
                loadScreenUseCase.invoke(
                    this,
                    LoadScreenUseCase.Params(
                        screenId = screenId, actionFlagId.orEmpty(), screenParameterValues.orEmpty(),
                        sysObjectsGuid.orEmpty(), parameters
                    )
                )
            }, success = { screenUI ->
                reduceLocal {
                    // copy replaces only the screen field and keeps the rest of the state as it
                    // was.
                    state.copy(screen = screenUI)
                }
            })
    }
}
