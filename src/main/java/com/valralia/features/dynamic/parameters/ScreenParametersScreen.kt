/*
 * Shows a list of screen parameters as an editable form inside a bottom sheet and returns the
 * edited list under a key to whoever opened the sheet. The incoming list is handed to a screen
 * model once, and from then on the form renders whatever list the model's state holds, picking a
 * field widget from each parameter's form type. Every widget writes back through setParam with the
 * parameter's position in the list and a string value, so the model's list and its error lookup
 * must stay index-aligned with what is drawn. Saving is delegated to the model: the sheet closes
 * with a result only when the model emits a success event, while Cancel closes it with no result.
 */
package com.valralia.features.dynamic.parameters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.hideWithResult
import com.valralia.designsystem.buttons.AppButton
import com.valralia.designsystem.buttons.AppTonalButton
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text_field.AppTextField
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.enums.FormType
import com.valralia.dynamic.ui.components.CheckBoxUIComponent
import com.valralia.dynamic.ui.components.DateTimeUIComponent
import com.valralia.dynamic.ui.components.DateUIComponent
import com.valralia.dynamic.ui.components.DropDownUIComponent

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * resultKey names the slot under which hideWithResult delivers the edited list. screenParameters
 * is only the starting data given to the model by setParams; after that, the model's state, not
 * this property, is what gets rendered and returned.
 */
class ScreenParametersScreen(
    private val resultKey: String,
    private val screenParameters: List<ScreensParameterUI>,
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalBottomSheetNavigator.current
        // rememberScreenModel keeps one ScreenParametersScreenModel for this screen across
        // recompositions, so edits held in its state survive each rerun of Content.
        val screenModel = rememberScreenModel { ScreenParametersScreenModel() }
        // Reading state.value inside the body subscribes the form to the model's state flow, so
        // every model update recomposes the fields.
        val state = screenModel.stateFlow.collectAsState()

        // The effect is keyed on screenParameters, so it runs when Content enters composition and
        // again only if a different list instance is supplied. It seeds the model before starting
        // to listen for side effects.
        LaunchedEffect(screenParameters) {
            screenModel.setParams(screenParameters)
            // The collector runs as a child of the effect's coroutine, so it is cancelled when
            // Content leaves composition.
            launch {
                // Hand the edited parameters back once the model reports a successful save
                screenModel.sideEffectFlow.collectLatest { event ->
                    when (event) {
                        // The list is read from state.value at the moment the event arrives, not
                        // from the constructor's screenParameters, so the caller gets the latest
                        // edits.
                        ScreenParametersEvent.Success ->
                            navigator.hideWithResult(
                                resultKey,
                                state.value.screenParameters,
                            )
                    }
                }
            }
        }

        // The body scrolls on its own through verticalScroll, separately from the bottom bar that
        // holds the buttons.
        PageContainer(
            topBar = ComposableSingletonsScreenParametersScreen.toolbar,
            body = {
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Errors are looked up by list index, and a missing entry counts as no error,
                    // which is why every field passes errors[index] ?: false.
                    val errors = state.value.errors
                    // index is the position in the model's current list and the only key setParam
                    // receives, so reordering or filtering this list here would send edits to the
                    // wrong parameter.
                    state.value.screenParameters
                        .forEachIndexed { index, parameter ->
                            when (parameter.formType) {
                                // Form types with no branch below fall to the else case, which
                                // shows placeholder text naming the parameter's dataType instead
                                // of an input.
                                FormType.TEXT_FIELD -> {
                                    // Each row remembers its callback keyed on screenModel and
                                    // index, so the field gets the same lambda instance across
                                    // recompositions and a new one only if the row's position
                                    // changes.
                                    val setParamText =
                                        remember(screenModel, index) {
                                            { param: String -> screenModel.setParam(index, param) }
                                        }
                                    // Text goes to setParam unchanged. No validation happens here,
                                    // and error flags come back only through the errors lookup in
                                    // state.
                                    AppTextField(
                                        text = parameter.paramValue,
                                        onValueChange = setParamText,
                                        label = parameter.paramLabel,
                                        enabled = parameter.isEditable,
                                        isRequired = parameter.isRequired,
                                        isError = errors[index] ?: false,
                                    )
                                }

                                // INTEGER and NUMBER render the same text field as TEXT_FIELD and
                                // differ only in the keyboard they request.
                                FormType.INTEGER -> {
                                    val setParamText =
                                        remember(screenModel, index) {
                                            { param: String -> screenModel.setParam(index, param) }
                                        }
                                    // KeyboardType.Number only selects the soft keyboard and does
                                    // not filter input, so characters from a paste or a hardware
                                    // keyboard still reach setParam as typed.
                                    AppTextField(
                                        text = parameter.paramValue,
                                        onValueChange = setParamText,
                                        label = parameter.paramLabel,
                                        enabled = parameter.isEditable,
                                        isRequired = parameter.isRequired,
                                        isError = errors[index] ?: false,
                                        keyboardOptions =
                                            KeyboardOptions(keyboardType = KeyboardType.Number),
                                    )
                                }

                                FormType.NUMBER -> {
                                    val setParamText =
                                        remember(screenModel, index) {
                                            { param: String -> screenModel.setParam(index, param) }
                                        }
                                    // The Decimal keyboard offers a decimal separator, unlike
                                    // INTEGER, but the stored value is still the field's string,
                                    // for example typing 3.5 stores "3.5".
                                    AppTextField(
                                        text = parameter.paramValue,
                                        onValueChange = setParamText,
                                        label = parameter.paramLabel,
                                        enabled = parameter.isEditable,
                                        isRequired = parameter.isRequired,
                                        isError = errors[index] ?: false,
                                        keyboardOptions =
                                            KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                    )
                                }

                                FormType.DATETIME -> {
                                    // The date-time component can report null, which is stored as
                                    // an empty string, so a cleared field leaves "" in the model.
                                    val setParamText =
                                        remember(screenModel, index) {
                                            { param: String? ->
                                                screenModel.setParam(
                                                    index,
                                                    param
                                                        ?: "",
                                                )
                                            }
                                        }
                                    DateTimeUIComponent(
                                        value = parameter.paramValue,
                                        label = parameter.paramLabel,
                                        isRequired = parameter.isRequired,
                                        isError = errors[index] ?: false,
                                        enabled = parameter.isEditable,
                                        onValueChange = setParamText,
                                    )
                                }

                                FormType.DATE -> {
                                    // This uses the same null-to-empty mapping as DATETIME, so the
                                    // model only ever receives strings, whatever the widget type.
                                    val setParamText =
                                        remember(screenModel, index) {
                                            { param: String? ->
                                                screenModel.setParam(
                                                    index,
                                                    param
                                                        ?: "",
                                                )
                                            }
                                        }
                                    DateUIComponent(
                                        value = parameter.paramValue,
                                        label = parameter.paramLabel,
                                        isRequired = parameter.isRequired,
                                        isError = errors[index] ?: false,
                                        enabled = parameter.isEditable,
                                        onValueChange = setParamText,
                                    )
                                }

                                FormType.CHECKBOX -> {
                                    // The checkbox state is stored as text through toString, so
                                    // ticking stores "true" and unticking stores "false". The
                                    // component gets the stored value back as checked.
                                    val setParamText =
                                        remember(screenModel, index) {
                                            { param: Boolean? ->
                                                screenModel.setParam(
                                                    index,
                                                    param.toString(),
                                                )
                                            }
                                        }
                                    CheckBoxUIComponent(
                                        checked = parameter.paramValue,
                                        label = parameter.paramLabel,
                                        isRequired = parameter.isRequired,
                                        isError = errors[index] ?: false,
                                        enabled = parameter.isEditable,
                                        onCheckedChange = setParamText,
                                    )
                                }

                                FormType.DROPDOWN -> {
                                    // A dropdown stores only the selected item's key, not the item
                                    // itself, and a cleared selection stores "".
                                    val setParamText =
                                        remember(screenModel, index) {
                                            { param: KeyValueUI? ->
                                                screenModel.setParam(
                                                    index,
                                                    param?.key
                                                        ?: "",
                                                )
                                            }
                                        }
                                    // errorMessage is built from the label, so a label of Region
                                    // yields "Region is required". The options come from the
                                    // parameter's own items.
                                    DropDownUIComponent<KeyValueUI>(
                                        value = parameter.paramValue,
                                        label = parameter.paramLabel,
                                        isRequired = parameter.isRequired,
                                        isError = errors[index] ?: false,
                                        enabled = parameter.isEditable,
                                        errorMessage = "${parameter.paramLabel} is required",
                                        list = parameter.items,
                                        onSelect = setParamText,
                                    )
                                }

                                else -> AppText("Empty ${parameter.dataType}")
                            }
                        }
                }
            },
            bottomBar = {
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(vertical = 8.dp, horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Cancel hides the sheet directly and returns no result, so edits held in the
                    // model never reach the caller.
                    AppTonalButton(
                        text = "Cancel",
                        modifier = Modifier.weight(1f),
                        onClick = { navigator.hide() },
                    )
                    // This fixed 16dp gap separates the two equally weighted buttons.
                    Spacer(modifier = Modifier.width(16.dp))

                    // Save does not close the sheet itself. It asks the model to save, and the
                    // sheet closes only when the success event reaches the collector started in
                    // the effect above. Inside the Row, weight(1f) sets the width, so both buttons
                    // split the space left after the gap.
                    AppButton(
                        text = "Save",
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        onClick = { screenModel.save() },
                    )
                }
            },
        )
    }
}
