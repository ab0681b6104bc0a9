package com.valralia.features.dynamic.card

import cafe.adriel.voyager.navigator.Navigator
import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.models.domain.screen.EventUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.features.dynamic.DynamicScreen
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonElement

sealed interface CardScreenEvent {
    data class NavToScreen(val screenId: String, val actionFlagGuid: String, val screenParameterValues: String) :
        CardScreenEvent
}

class CardScreenViewModel : BaseScreenModel<Any, CardScreenEvent>(Unit) {
    fun onClick(event: EventUI, info: JsonElement, screenParameters: List<ScreensParameterUI>): Job = intent {
        cardScreenViewModelOnClickAction(event, info, screenParameters, this@CardScreenViewModel, this)
    }

    /** Pushes the screen of each NavToScreen. */
    suspend fun observeNavigation(navigator: Navigator) {
        sideEffectFlow.collect {
            when (it) {
                is CardScreenEvent.NavToScreen ->
                    navigator.push(DynamicScreen(it.screenId, it.actionFlagGuid, it.screenParameterValues))
            }
        }
    }
}
