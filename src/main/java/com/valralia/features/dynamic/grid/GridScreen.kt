/*
 * Renders a dynamic panel as a bordered card. The card holds a header row with the toolbar title
 * and action buttons, then a vertical layout with one inner card per entry in the panel's
 * jsonData. A GridScreenViewModel scoped to the hosting Voyager screen handles button clicks and
 * card taps, and its effects are collected against the current navigator. Each inner card shows
 * the panel's visible controls in their order, filled from that card's own jsonData entry.
 */
package com.valralia.features.dynamic.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.dynamic.models.enums.BorderStyle
import com.valralia.dynamic.models.enums.LayoutType
import com.valralia.dynamic.ui.components.ToolbarUIComponent
import com.valralia.dynamic.ui.container.ActionButtonsUIContainer
import com.valralia.dynamic.ui.container.CardUIContainer
import com.valralia.dynamic.ui.container.LayoutTypeUIContainer
import com.valralia.dynamic.ui.content.DynamicTitleDescriptionContent
import kotlinx.coroutines.launch

@Composable
fun Screen.GridScreen(panel: PanelItemUI) {
    // The factory runs only when this screen has no model yet, so a different panel passed on a
    // later recomposition does not replace the one captured here.
    val viewModel = rememberScreenModel { GridScreenViewModel(panel) }
    // Throws if no Navigator is provided, so this must be composed inside one.
    val navigator = LocalNavigator.currentOrThrow
    // Keyed on the view model, so collection starts once per model and is cancelled when this
    // composable leaves; the navigator captured at launch is the one used.
    LaunchedEffect(viewModel) {
        launch { viewModel.gridScreenEffect(navigator) }
    }

    CardUIContainer(
        modifier = Modifier.padding(horizontal = 8.dp),
        border = panel.sysPanelsBorderStyleGuid
    ) {
        Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.Top) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Weight 1f gives the title all leftover width, which pushes the buttons to the
                // row's end.
                ToolbarUIComponent(
                    modifier = Modifier.weight(1f),
                    title = panel.name,
                    headerStyle = panel.headerStyle,
                )

                val buttons = panel.action.buttons
                // Remembering the callback per view model hands the container the same lambda
                // instance across recompositions.
                ActionButtonsUIContainer(
                    buttons,
                    onButtonClick = remember(viewModel) {
                        { ui: ButtonUI ->
                            viewModel.onClickPanelButton(ui)
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            LayoutTypeUIContainer(
                layoutType = LayoutType.POSITION_3_VERTICAL,
                items = panel.jsonData,
            ) { jsonData ->
                val border = BorderStyle.BORDER_2D.id

                // Every item card uses the fixed 2D border rather than the panel's own border
                // style.
                CardUIContainer(
                    modifier = Modifier.padding(bottom = 5.dp),
                    border = border,
                    containerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                    onClick = remember(panel, viewModel, jsonData) {
                        {
                            // Only the first OpenScreen event is used; with none, the tap does
                            // nothing. The tapped entry's jsonData goes along with the parameters
                            // that all cards share.
                            panel.screenPanelItem.events.firstOrNull { it.type == ActionType.OpenScreen }
                                ?.let { event ->
                                    viewModel.onClick(
                                        event = event,
                                        jsonData = jsonData,
                                        parameters = panel.screenPanelItem.parameters,
                                    )
                                }
                        }
                    },
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // Hidden controls are dropped before sorting, and sortedBy is stable, so
                        // controls with equal order keep their list order.
                        panel.screenPanelItem.controls.filter { !it.isHidden }.sortedBy { it.order }
                            .forEach {
                                DynamicTitleDescriptionContent(
                                    uiControl = it,
                                    jsonData = jsonData
                                )
                            }
                    }
                }
            }
        }
    }
}
