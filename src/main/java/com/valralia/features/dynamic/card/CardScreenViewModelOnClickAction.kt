/*
 * Handles a click on a card screen event: an OpenScreen action becomes a navigation side effect
 * that carries the event's parameters as JSON, and any other action type sets an error on the view
 * model.
 */
package com.valralia.features.dynamic.card

import com.valralia.dynamic.ext.params
import com.valralia.dynamic.models.domain.screen.EventUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.enums.ActionType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.orbitmvi.orbit.syntax.Syntax

suspend fun cardScreenViewModelOnClickAction(
    event:EventUI, info:JsonElement, screenParameters:List<ScreensParameterUI>, viewModel:CardScreenViewModel, intent: Syntax<Any, CardScreenEvent>
){
    if (event.actionTypesGuid == ActionType.OpenScreen.actionType){
        // The parameters are built from info and screenParameters and then serialized to a string
        // for the NavToScreen event.
        val params = event.params(info, screenParameters)
        intent.postSideEffect(CardScreenEvent.NavToScreen(
            event.actionValue,
            event.actionFlagsGuid,
            Json.encodeToString(params)
        ))
    }
    else{
        viewModel.setError("Action Not Found")
    }
}
