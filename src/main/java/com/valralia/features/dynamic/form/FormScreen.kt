/*
 * Renders a dynamic form panel as a Voyager screen extension: a bordered card holding a title
 * toolbar with action buttons, then the panel's visible form definitions stacked vertically, with
 * a loading overlay on top. FormViewModel drives it: its stateFlow supplies per-field error flags,
 * its status flow toggles the overlay, and its sideEffectFlow is collected for as long as the view
 * model lasts. User input goes back through onValueChange, onClick and callQuery. The panel is
 * kept in a MutableState that the side effect collector is also given.
 */
package com.valralia.features.dynamic.form

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.designsystem.progress.AppLoadingView
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.enums.LayoutType
import com.valralia.dynamic.ui.components.ToolbarUIComponent
import com.valralia.dynamic.ui.container.ActionButtonsUIContainer
import com.valralia.dynamic.ui.container.CardUIContainer
import com.valralia.dynamic.ui.container.LayoutTypeUIContainer
import com.valralia.dynamic.ui.content.DynamicFormContent

@Composable
fun Screen.FormScreen(panel: PanelItemUI) {
    // One view model per panel, keyed by the panel's guid
    val viewModel: FormViewModel = rememberScreenModel(
        tag = panel.screenPanelGuid
    ) { FormViewModel() }
    val navigator = LocalNavigator.currentOrThrow
    val stateFormModel by viewModel.stateFlow.collectAsState()
    // remember has no key, so this holds the first panel passed in; a different panel argument on
    // recomposition does not replace it, while FormSideEffectCollector receives the MutableState
    // itself.
    val panelState = remember { mutableStateOf(panel) }
    val isLoading by viewModel.status.collectAsState()

    // initFormValues runs before collection starts because collect suspends until the effect is
    // cancelled, so any call placed after it would never run.
    LaunchedEffect(viewModel) {
        viewModel.initFormValues(panelState.value)
        viewModel.sideEffectFlow.collect(FormSideEffectCollector(navigator, viewModel, panelState))
    }
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        CardUIContainer(
            modifier = Modifier.padding(horizontal = 8.dp),
            border = panelState.value.sysPanelsBorderStyleGuid,
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) makes the title take the remaining width, which pushes the action
                    // buttons to the end of the row.
                    ToolbarUIComponent(
                        modifier = Modifier.weight(1f),
                        title = panelState.value.name,
                        headerStyle = panelState.value.headerStyle
                    )
                    val actionButtons = panelState.value.action.buttons
                    // The lambda reads panelState.value when a button is clicked rather than when
                    // it is created, so it passes the current panel's parameters.
                    val click: (ButtonUI) -> Unit = remember(viewModel) {
                        {
                            viewModel.onClick(it, panelState.value.screenPanelItem.parameters)
                        }
                    }
                    ActionButtonsUIContainer(actionButtons, click)
                }
                Spacer(modifier = Modifier.height(20.dp))
                val errorMap = stateFormModel.errors
                // Hidden form definitions are not rendered
                LayoutTypeUIContainer(
                    LayoutType.POSITION_3_VERTICAL,
                    panelState.value.screenPanelItem.formDefinition.filter { !it.isHidden }
                ) { form ->
                    Column(modifier = Modifier.fillMaxWidth().padding(4.dp)) {
                        // Each visible form is drawn once per jsonData entry; for example, three
                        // entries show three copies of every form, each with its own data.
                        if (panelState.value.jsonData.isNotEmpty()) {
                            panelState.value.jsonData.forEach { info ->
                                val onValueChange: (FormValue) -> Unit = remember(viewModel) {
                                    {
                                        viewModel.onValueChange(it)
                                    }
                                }
                                // A form with no entry in the error map is treated as having no
                                // error.
                                DynamicFormContent(
                                    info,
                                    form,
                                    errorMap[form.name] ?: false,
                                    onValueChange,
                                    viewModel::callQuery
                                )
                            }
                        } else {
                            // With no jsonData the form is still drawn once, with null data.
                            val onValueChange: (FormValue) -> Unit = remember(viewModel) {
                                {
                                    viewModel.onValueChange(it)
                                }
                            }
                            DynamicFormContent(
                                null,
                                form,
                                errorMap[form.name] ?: false,
                                onValueChange,
                                viewModel::callQuery
                            )
                        }
                    }
                }
            }
        }
        // The overlay is declared last in the Box, so it is drawn above the card.
        if (isLoading) {
            AppLoadingView(
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}
