package com.valralia.features.dynamic.form

import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.navigator.Navigator
import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.domain.usecase.offline.OfflineActionUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadQRInfoUseCase
import com.valralia.dynamic.ext.toScreenParameter
import com.valralia.dynamic.ext.valueOf
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.FormDefinitionUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.dynamic.models.enums.FormType
import com.valralia.features.dynamic.DynamicScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

/** A form field's new value. */
data class FormValue(val name: String, val value: String)

/** The form's panel, its values by field name and which fields are in error. */
data class FormState(
    val panel: PanelItemUI = PanelItemUI(),
    val values: Map<String, String> = emptyMap(),
    val errors: Map<String, Boolean> = emptyMap(),
)

sealed interface FormSideEffect {
    data class NavToScreen(val screenId: String, val actionFlagGuid: String, val screenParameterValues: String) :
        FormSideEffect

    data object Saved : FormSideEffect

    /** The panel with a field's items. */
    data class PanelChanged(val panel: PanelItemUI) : FormSideEffect

    /** The panel with a looked-up record, whose values the form takes. */
    data class RecordFound(val panel: PanelItemUI) : FormSideEffect
}

class FormViewModel : BaseScreenModel<FormState, FormSideEffect>(FormState()) {
    private val loadFormItemsUseCase by lazy { LoadFormItemsUseCaseProvider(this, null, null)() }
    private val loadQRInfoUseCase by lazy { LoadQRInfoUseCaseProvider(this, null, null)() }
    private val offlineActionUseCase by lazy { OfflineActionUseCaseProvider(this, null, null)() }

    /** Takes each field's value from the panel's first row (none: empty). */
    fun initFormValues(panel: PanelItemUI): Job = intent {
        val row = panel.jsonData.firstOrNull()
        reduce {
            FormState(panel, panel.screenPanelItem.formDefinition.associate { it.name to row.valueOf(it.name).orEmpty() })
        }
    }

    fun onValueChange(value: FormValue): Job = intent {
        reduce { state.copy(values = state.values + (value.name to value.value), errors = state.errors - value.name) }
    }

    /**
     * OpenScreen opens the button's screen; the save action marks the blank required fields, and
     * when there are none saves the parameters' and the fields' values into the panel's table.
     */
    fun onClick(button: ButtonUI, parameters: List<ScreensParameterUI>): Job = intent {
        when (button.actionTypesGuid) {
            ActionType.OpenScreen.actionType -> postSideEffect(
                FormSideEffect.NavToScreen(
                    button.actionValue,
                    button.actionFlagsGuid,
                    Json.encodeToString(button.parameters.toScreenParameter()),
                ),
            )

            ActionType.Save.actionType -> {
                val errors = state.panel.screenPanelItem.formDefinition
                    .filter { it.isRequired }
                    .associate { it.name to state.values[it.name].isNullOrBlank() }
                reduce { state.copy(errors = errors) }
                if (errors.values.none { it }) {
                    val values = parameters.associate { it.paramName to it.paramValue } + state.values
                    val table = state.panel.screenPanelItem.offlineMainTableSysObjectsGuid
                    launchOperation({ offlineActionUseCase(this, OfflineActionUseCase.Params(table, values)) }) {
                        postSideEffect(FormSideEffect.Saved)
                    }
                }
            }

            else -> setError("Action Not Found")
        }
    }

    /** A QR field's code brings its record into the form; another field gets its query's items. */
    fun callQuery(form: FormDefinitionUI, value: String): Job = intent {
        val panel = state.panel
        if (form.formType == FormType.QR) {
            val params = LoadQRInfoUseCase.Params(panel.screenPanelItem.offlineMainTableSysObjectsGuid, form.name, value)
            launchOperation({ loadQRInfoUseCase(this, params) }) { record ->
                postSideEffect(FormSideEffect.RecordFound(panel.copy(jsonData = listOf(record))))
            }
        } else {
            launchOperation({ loadFormItemsUseCase(this, form.query) }) { items ->
                val item = panel.screenPanelItem
                val definitions = item.formDefinition.map { if (it.name == form.name) it.copy(items = items) else it }
                val changed = panel.copy(screenPanelItem = item.copy(formDefinition = definitions))
                reduce { state.copy(panel = changed) }
                postSideEffect(FormSideEffect.PanelChanged(changed))
            }
        }
    }
}

/** Opens, or goes back from, the form's screens, and shows a changed panel with its values. */
class FormSideEffectCollector(
    private val navigator: Navigator,
    private val viewModel: FormViewModel,
    private val panelState: MutableState<PanelItemUI>,
) : FlowCollector<FormSideEffect> {
    override suspend fun emit(value: FormSideEffect) {
        when (value) {
            is FormSideEffect.NavToScreen ->
                navigator.push(DynamicScreen(value.screenId, value.actionFlagGuid, value.screenParameterValues))

            FormSideEffect.Saved -> navigator.pop()
            is FormSideEffect.PanelChanged -> panelState.value = value.panel
            is FormSideEffect.RecordFound -> {
                panelState.value = value.panel
                viewModel.initFormValues(value.panel)
            }
        }
    }
}
