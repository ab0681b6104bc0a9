/*
 * Lists the fixed choices found in a screen's JSON. The @Serializable enums are read by their
 * constant names, so the server must send names such as MAP or PIE exactly. ActionType and
 * BorderStyle are matched instead by the strings they carry.
 */
package com.valralia.dynamic.models.enums

import kotlinx.serialization.Serializable

@Serializable
enum class PanelType { MAP, WEB, GRID, CARD, FORM, CHART, NONE }

@Serializable
enum class LayoutType {
    POSITION_2_HORIZONTAL,
    POSITION_3_VERTICAL,
    POSITION_3_HORIZONTAL_SMALL,
    POSITION_3_HORIZONTAL_LARGE,
    POSITION_4_HORIZONTAL,
    POSITION_5_VERTICAL,
    POSITION_5_HORIZONTAL,
    POSITION_10_VERTICAL,
    /**
     * The default when a card names no layout.
     */
    NONE,
}

@Serializable
enum class ChartType { PIE, LINE, COLUMN, ROW, NONE }

@Serializable
enum class CardsBackgroundTypes { NONE, SOLID, GRADIENT, IMAGE }

@Serializable
enum class FormType { TEXT_FIELD, INTEGER, NUMBER, DATE, DATETIME, CHECKBOX, DROPDOWN, QR }

/**
 * The actions a panel's events and buttons name by the guid in actionType.
 */
enum class ActionType(val actionType: String) {
    /**
     * Matched against EventUI.actionTypesGuid by EventUI.type.
     */
    OpenScreen("action-open-screen"),
    Save("action-save"),
}

/**
 * The panel border styles, found by the guid in id.
 */
enum class BorderStyle(val id: String) {
    BORDER_NONE("border-none"),
    BORDER_2D("border-2d"),
    BORDER_3D("border-3d"),
}
