package com.valralia.features.dynamic.grid

import cafe.adriel.voyager.navigator.Navigator
import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.EventUI
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.features.dynamic.DynamicScreen
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonElement

sealed interface GridEvent {
    data class NavToScreen(
        val screenId: String,
        val actionFlagGuid: String,
        val screenParameterValues: String,
        val offlineMainTableSysObjectsGuid: String = "",
    ) : GridEvent
}

class GridScreenViewModel(val panel: PanelItemUI) : BaseScreenModel<Any, GridEvent>(Unit) {
    fun onClick(event: EventUI, jsonData: JsonElement, parameters: List<ScreensParameterUI>): Job = intent {
        handleClick(this@GridScreenViewModel, event, jsonData, parameters)
    }

    fun onClickPanelButton(button: ButtonUI): Job = intent {
        handlePanelButtonClick(this@GridScreenViewModel, button)
    }

    /** Pushes the screen of each NavToScreen. */
    suspend fun gridScreenEffect(navigator: Navigator) {
        sideEffectFlow.collect {
            when (it) {
                is GridEvent.NavToScreen -> navigator.push(
                    DynamicScreen(it.screenId, it.actionFlagGuid, it.screenParameterValues, it.offlineMainTableSysObjectsGuid),
                )
            }
        }
    }
}
