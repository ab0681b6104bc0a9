package com.valralia.features.dynamic

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

public class DynamicScreen(
    private val screenId: String,
    private val actionFlagId: String,
    private val screenParameterValues: String,
    private val offlineMainTableSysObjectsGuid: String = "",
) : Screen {
    /**
     * The key depends on screenId alone, so screens that differ only in action or parameters get
     * the same key.
     */
    override val key: String = screenId

    @Composable
    override fun Content() {
        DynamicScreenContent(
            screenId = screenId,
            actionFlagId = actionFlagId,
            screenParameterValues = screenParameterValues,
            offlineMainTableSysObjectsGuid = offlineMainTableSysObjectsGuid,
        )
    }
}
