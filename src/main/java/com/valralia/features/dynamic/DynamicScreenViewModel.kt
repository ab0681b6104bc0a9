package com.valralia.features.dynamic

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.ui.content.custom.CustomContainerManager
import kotlinx.coroutines.Job
import org.koin.core.component.inject
import org.orbitmvi.orbit.syntax.simple.intent

/**
 * dynamic ekranın genel bilgilerini yükler
 */
class DynamicScreenViewModel() :
    BaseScreenModel<DynamicScreenState, DynamicScreenEvent>(DynamicScreenState.initState) {
    /**
     * Koin resolves this lazily on first use.
     */
    private val loadScreenUseCase: LoadScreenUseCase by inject()
    val customContainerManager: CustomContainerManager by inject()

    /**
     * veri yükleme işlemi response data ise state e eklenir
     */
    fun loadScreen(
        screenId: String,
        actionFlagGuid: String,
        screenParameterValues: String,
        offlineMainTableSysObjectsGuid: String = "",
        screenParameters: List<ScreensParameterUI> = listOf(),
    ): Job = intent {
        launchOperation(
            {
                // After the named screenId, the remaining arguments bind by position, so their
                // order must match the Params constructor; swapping two String fields there would
                // compile and silently mix the values.
                loadScreenUseCase.invoke(
                    this,
                    LoadScreenUseCase.Params(
                        screenId = screenId, actionFlagGuid, screenParameterValues, offlineMainTableSysObjectsGuid,
                        screenParameters
                    )
                )
            }, success = { screenUI ->
                reduceLocal {
                    // Only screenUI is replaced here, other state fields carry over, and this runs
                    // only on success.
                    state.copy(screenUI = screenUI)
                }
            })
    }
}
