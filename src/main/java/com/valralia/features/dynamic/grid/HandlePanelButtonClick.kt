/*
 * Turns a panel button press into navigation: an open-screen button posts NavToScreen with its own
 * parameters JSON-encoded, and any other action type sets an error on the view model.
 */
package com.valralia.features.dynamic.grid

import com.valralia.dynamic.ext.toScreenParameter
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.enums.ActionType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<Any, GridEvent>.handlePanelButtonClick(
    viewModel: GridScreenViewModel,
    action: ButtonUI
) {
    if (action.actionTypesGuid == ActionType.OpenScreen.actionType) {
        // No offline table guid is passed here, unlike for grid item clicks.
        postSideEffect(
            GridEvent.NavToScreen(action.actionValue, action.actionFlagsGuid,
                Json.encodeToString(action.parameters.toScreenParameter())));
    } else{
        viewModel.setError("Action Not Found");
    }
}
