/*
 * Turns a grid item click into navigation. An open-screen event posts a NavToScreen side effect
 * with its action value, flags, encoded parameters and the panel's offline table guid. Any other
 * action type sets an error on the view model.
 */
package com.valralia.features.dynamic.grid

import com.valralia.dynamic.ext.params
import com.valralia.dynamic.models.domain.screen.EventUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.enums.ActionType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<Any, GridEvent>.handleClick(
    viewModel: GridScreenViewModel,
    event: EventUI,
    info: JsonElement,
    screenParameters: List<ScreensParameterUI>
) {
    if (event.actionTypesGuid == ActionType.OpenScreen.actionType) {
        val offlineMainTableSysObjectsGuid =
            viewModel.panel.screenPanelItem.offlineMainTableSysObjectsGuid;
        // Parameters are resolved from the clicked item's JSON info and the screen parameters,
        // then encoded as one JSON array string.
        val eventParams: List<JsonElement> = event.params(info, screenParameters);
        postSideEffect(
            GridEvent.NavToScreen(event.actionValue, event.actionFlagsGuid,
                Json.encodeToString(eventParams), offlineMainTableSysObjectsGuid)
        );
    } else {
        viewModel.setError("Action Not Found")
    }
}
