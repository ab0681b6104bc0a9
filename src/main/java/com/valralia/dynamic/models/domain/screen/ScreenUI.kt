/*
 * Models the JSON of a screen for kotlinx.serialization. A screen holds panels; each panel keeps
 * its rows in jsonData, and screenPanelItem holds the definitions that say how to draw them. Every
 * property has a default, so a reply that leaves a field out still decodes, and strings default to
 * empty rather than null. Enum fields must match the constant names exactly, because any other
 * value fails decoding.
 */
package com.valralia.dynamic.models.domain.screen

import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.dynamic.models.enums.CardsBackgroundTypes
import com.valralia.dynamic.models.enums.ChartType
import com.valralia.dynamic.models.enums.FormType
import com.valralia.dynamic.models.enums.LayoutType
import com.valralia.dynamic.models.enums.PanelType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A screen as the server sends it: its name, its parameters and its panels. */
@Serializable
data class ScreenUI(
    val name: String = "",
    val showCustom: Boolean = false,
    val parameters: List<ScreensParameterUI> = emptyList(),
    val panels: List<PanelItemUI> = emptyList(),
) {
    /**
     * An empty screen with no name, parameters or panels, shared as one instance.
     */
    companion object {
        val default: ScreenUI = ScreenUI()
    }
}

/** A parameter of a screen or a panel; rows are filtered by the values of the screen's ones. */
@Serializable
data class ScreensParameterUI(
    val paramName: String = "",
    val paramValue: String = "",
    val paramLabel: String = "",
    val isRequired: Boolean = false,
    val isHidden: Boolean = false,
    val isEditable: Boolean = true,
    val formType: FormType = FormType.TEXT_FIELD,
    val dataType: String = "",
    val items: List<KeyValueUI> = emptyList(),
)

/**
 * A panel of a screen. jsonData holds its rows, each a JSON object keyed by the controls' names,
 * and action holds its buttons.
 */
@Serializable
data class PanelItemUI(
    val screenPanelGuid: String = "",
    val sysPanelsGuid: String = "",
    val name: String = "",
    val headerStyle: String = "",
    val sysPanelsBorderStyleGuid: String = "",
    val jsonData: List<JsonElement> = emptyList(),
    val action: ActionUI = ActionUI(),
    val screenPanelItem: ScreenPanelItemUI = ScreenPanelItemUI(),
)

/**
 * panelType says which kind of panel this is; the definitions for other kinds can stay at their
 * defaults.
 */
@Serializable
data class ScreenPanelItemUI(
    val panelType: PanelType = PanelType.NONE,
    val parameters: List<ScreensParameterUI> = emptyList(),
    val events: List<EventUI> = emptyList(),
    val controls: List<ControlUI> = emptyList(),
    val formDefinition: List<FormDefinitionUI> = emptyList(),
    val cardDefinition: List<CardDefinitionUI> = emptyList(),
    val chartDefinitionUI: ChartDefinitionUI = ChartDefinitionUI(),
    val offlineMainTableSysObjectsGuid: String = "",
    /** The page a WEB panel shows. */
    val url: String = "",
)

/**
 * The buttons of a panel.
 */
@Serializable
data class ActionUI(val buttons: List<ButtonUI> = emptyList())

/**
 * actionTypesGuid names the action in the same way an event's does; toScreenParameter turns
 * parameters into the values handed on.
 */
@Serializable
data class ButtonUI(
    val name: String = "",
    val actionTypesGuid: String = "",
    val actionValue: String = "",
    val actionFlagsGuid: String = "",
    val parameters: List<KeyValueUI> = emptyList(),
)

/**
 * An action that a panel's row triggers, named by its guids.
 */
@Serializable
data class EventUI(
    val actionTypesGuid: String = "",
    val actionValue: String = "",
    val actionFlagsGuid: String = "",
) {
    // Computed on every read by scanning ActionType. A guid that matches no constant gives null,
    // so callers must handle an unknown action.
    val type: ActionType? get() = ActionType.entries.find { it.actionType == actionTypesGuid }
}

/** A column of the panel's rows: name is its key in a row, label its title. */
@Serializable
data class ControlUI(
    val name: String = "",
    val label: String = "",
    val isHidden: Boolean = false,
    val order: Int = 0,
)

/**
 * A field of a form: label is shown next to it, formType picks the input, and items are fixed
 * choices.
 */
@Serializable
data class FormDefinitionUI(
    val name: String = "",
    val label: String = "",
    val formType: FormType = FormType.TEXT_FIELD,
    val isHidden: Boolean = false,
    val isRequired: Boolean = false,
    val isEditable: Boolean = true,
    /** The items' source for a DROPDOWN that the server fills. */
    val query: String = "",
    val items: List<KeyValueUI> = emptyList(),
)

/** A card: its layout, its background and the control names that fill its positions in order. */
@Serializable
data class CardDefinitionUI(
    val layoutType: LayoutType = LayoutType.NONE,
    val cardsBackgroundType: CardsBackgroundTypes = CardsBackgroundTypes.NONE,
    val backgroundFilesGuid: String = "",
    val positions: List<String> = emptyList(),
)

/** A chart: label and value are keys of the panel's rows; rows are grouped by groupField. */
@Serializable
data class ChartDefinitionUI(
    val chartType: ChartType = ChartType.NONE,
    val labelField: String = "",
    val valueField: String = "",
    val groupField: String = "",
)
