/*
 * Renders a screen built from a loaded description. DynamicScreen is a Voyager Screen that hands
 * its constructor arguments to DynamicScreenContent. That function loads the screen through a
 * DynamicScreenViewModel and collects its state and loading status. The loaded ScreenUI drives the
 * toolbar title, a parameters bottom sheet and the panel layout. Results from the parameters sheet
 * come back through a ResultListener under a generated key and trigger a reload with the chosen
 * parameters. If any panel is a map or web panel, only that panel fills the page; otherwise every
 * panel is laid out in a LazyColumn by its PanelType.
 */
package com.valralia.features.dynamic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.ResultListener
import com.valralia.core.navigation.generateUniqueKey
import com.valralia.designsystem.text.AppText
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.enums.PanelType
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.dynamic.ui.components.BackIcon
import com.valralia.dynamic.ui.components.ParametersIcon
import com.valralia.features.dynamic.card.CardScreen
import com.valralia.features.dynamic.chart.ChartScreen
import com.valralia.features.dynamic.form.FormScreen
import com.valralia.features.dynamic.grid.GridScreen
import com.valralia.features.dynamic.map.MapScreen
import com.valralia.features.dynamic.parameters.ScreenParametersScreen
import com.valralia.features.dynamic.web.WebScreen

/**
 * Holds only the arguments needed to load a screen; all loading and rendering is delegated to
 * DynamicScreenContent.
 */
public class DynamicScreen(
    private val screenId: String,
    private val actionFlagId: String,
    private val screenParameterValues: String,
    private val offlineMainTableSysObjectsGuid: String = "",
) : Screen {
    /**
     * Each instance has its own key, so two screens for one screenId keep their own saved state
     * and view models.
     */
    override val key: String = uniqueScreenKey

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

/**
 * An extension on Screen so rememberScreenModel can scope the view model to the calling screen; a
 * non-null menu replaces the back icon in the toolbar.
 */
@Composable
fun Screen.DynamicScreenContent(
    screenId: String,
    actionFlagId: String? = "",
    screenParameterValues: String? = "",
    offlineMainTableSysObjectsGuid: String? = "",
    menu: (@Composable () -> Unit)? = null
) {
    // The tag is screenId, so different screen ids under one Screen get separate view models.
    val viewModel = rememberScreenModel(tag = screenId) { DynamicScreenViewModel() }
    val state by viewModel.stateFlow.collectAsState()
    // Keyed on screenId only: recomposition does not reload, and a new screenId does, but a change
    // to the other arguments alone does not trigger a reload.
    LaunchedEffect(screenId) {
        viewModel.loadScreen(
            screenId = screenId,
            actionFlagId = actionFlagId,
            screenParameterValues = screenParameterValues,
            sysObjectsGuid = offlineMainTableSysObjectsGuid
        )
    }
    // A separate status flow drives the PageContainer loading indicator.
    val isLoading by viewModel.status.collectAsState()
    val bottomSheetNavigator = LocalBottomSheetNavigator.current

    val parameters = state.screen.parameters
    // The sheets' results come back under this key, where the toolbar's ResultListener reloads.
    val key = generateUniqueKey()

    // Open the parameters sheet when a visible required parameter has no value yet
    LaunchedEffect(parameters) {
        // Example: a visible required parameter whose paramValue is " " counts as missing, because
        // isBlank treats whitespace as empty; hidden parameters never open the sheet.
        val params = state.screen.parameters
            .filter { !it.isHidden && it.isRequired }
            .filter { it.paramValue.isBlank() }
        if (params.isNotEmpty()) {
            bottomSheetNavigator.show(ScreenParametersScreen(key.value, state.screen.parameters))
        }
    }

    PageContainer(
        isLoading = isLoading,
        topBar = {
            AppToolbar(
                title = state.screen.name,
                navigationIcon = { menu?.invoke() ?: BackIcon() },
                endToolbarComposable = {
                    val hasParameters = state.screen.parameters.any { !it.isHidden }
                    if (hasParameters) {
                        // Results that are not a List are ignored; the cast checks only that the
                        // result is a List, so the elements are taken to be ScreensParameterUI.
                        ResultListener(key = key.value) { resultValue ->
                            @Suppress("UNCHECKED_CAST")
                            val list = resultValue as? List<ScreensParameterUI>
                                ?: return@ResultListener
                            // Passes the parameter list chosen in the sheet along with the
                            // screen's original arguments.
                            viewModel.loadScreen(
                                screenId = screenId,
                                actionFlagId = actionFlagId,
                                screenParameterValues = screenParameterValues,
                                parameters = list
                            )
                        }
                        // Lets the user reopen the sheet by hand; it uses the same key, so its
                        // result reaches the listener above.
                        ParametersIcon {
                            bottomSheetNavigator.show(ScreenParametersScreen(key.value, state.screen.parameters))
                        }
                    }
                })
        }
    ) {
        // Example: panels [GRID, WEB, FORM] render only the WEB panel as the whole page, while
        // panels [GRID, FORM] fall through to the LazyColumn.
        state.screen.panels.firstOrNull() {
            panel -> panel.screenPanelItem.panelType == PanelType.MAP || panel.screenPanelItem.panelType == PanelType.WEB
        }?.let {
            when (it.screenPanelItem.panelType) {
                PanelType.MAP -> MapScreen(
                    panel = it
                )

                PanelType.WEB -> WebScreen(
                    panel = it
                )

                else -> AppText(
                    text = "None PanelType"
                )
            }
        } ?: LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A leading 4 dp spacer, which together with the 8 dp item spacing offsets the first
            // row from the top bar.
            item(content = ComposableSingletonsDynamicScreen.spacerItem)
            // When enabled, the custom container always sits above the panels.
            if (state.screen.showCustom) {
                item {
                    with(viewModel.customContainerManager) {
                        CustomScreenContent()
                    }
                }
            }
            // One item per panel, in list order, each drawn by the screen that matches its
            // PanelType.
            items(state.screen.panels) {
                when (it.screenPanelItem.panelType) {
                    PanelType.MAP -> MapScreen(
                            panel = it
                    )

                    PanelType.WEB -> WebScreen(
                            panel = it
                    )

                    PanelType.GRID -> GridScreen(
                            panel = it
                    )

                    PanelType.CARD -> CardScreen(
                            panel = it
                    )

                    PanelType.FORM -> FormScreen(
                            panel = it
                    )

                    PanelType.CHART -> ChartScreen(
                            panel = it
                    )

                    PanelType.NONE -> AppText(
                        text = "None PanelType"
                    )
                }
            }
        }
    }
}
