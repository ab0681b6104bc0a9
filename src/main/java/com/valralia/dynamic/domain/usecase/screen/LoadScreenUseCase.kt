/*
 * Loads a screen by handing its Params to the client on the IO dispatcher, and returns the decoded
 * ScreenUI.
 */
package com.valralia.dynamic.domain.usecase.screen

import com.valralia.dynamic.data.DynamicClient
import com.valralia.dynamic.models.domain.screen.ScreenUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.serialization.Serializable

/**
 * Loads a screen from the server. The server fills the screen's parameters with the given values
 * (screenParameterValues, a JSON list of paramName/paramValue) and then the picked ones
 * (screenParameters), and each panel's rows with those of its table that match them.
 */
class LoadScreenUseCase(private val client: DynamicClient) {
    @Serializable
    data class Params(
        val screenId: String,
        val actionFlagGuid: String,
        val screenParameterValues: String,
        val offlineMainTableSysObjectsGuid: String,
        val screenParameters: List<ScreensParameterUI>,
    )

    /**
     * await rethrows a failed request to the caller, where launchOperation can catch it and store
     * it as the error.
     */
    suspend operator fun invoke(scope: CoroutineScope, params: Params): ScreenUI =
        scope.async(Dispatchers.IO) { client.loadScreen(params) }.await()
}
