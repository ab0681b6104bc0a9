package com.valralia.features.dynamic.chart

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import com.valralia.core.architecture.BaseScreenModel
import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.ext.valueOf
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.enums.ChartType
import ir.ehsannarmani.compose_charts.models.Bars
import ir.ehsannarmani.compose_charts.models.Line
import ir.ehsannarmani.compose_charts.models.Pie
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonElement

/** The charts' data: pie groups (a title and its slices), lines, columns and rows. */
data class ChartState(
    val pie: List<Pair<String, List<Pie>>> = emptyList(),
    val line: List<Line> = emptyList(),
    val column: List<Bars> = emptyList(),
    val row: List<Bars> = emptyList(),
)

private val palette = listOf(
    Color(0xFF1E88E5), Color(0xFFE53935), Color(0xFF43A047), Color(0xFFFB8C00), Color(0xFF8E24AA), Color(0xFF00ACC1),
)

class ChartViewModel : BaseScreenModel<ChartState, Unit>(ChartState()) {
    fun loadChart(panel: PanelItemUI): Job = intent { reduce { state.withChart(panel) } }
}

/**
 * The state with the list of the panel's chart type built from its rows. Rows are grouped by the
 * definition's groupField (no groupField: one group named after the panel): a pie and a line per
 * group, a column or row bar per label with a value per group.
 */
internal fun ChartState.withChart(panel: PanelItemUI): ChartState {
    val definition = panel.screenPanelItem.chartDefinitionUI
    val rows = panel.jsonData
    fun groupOf(row: JsonElement) = if (definition.groupField.isBlank()) panel.name else row.valueOf(definition.groupField).orEmpty()
    val groups = rows.groupBy(::groupOf)
    fun labelOf(row: JsonElement) = row.valueOf(definition.labelField).orEmpty()
    fun valueOf(row: JsonElement) = row.valueOf(definition.valueField)?.toDoubleOrNull().orEmpty()
    fun bars() = rows.groupBy(::labelOf).map { (label, labelRows) ->
        Bars(label, labelRows.map {
            Bars.Data(label = groupOf(it), value = valueOf(it), color = SolidColor(palette[groups.keys.indexOf(groupOf(it)) % palette.size]))
        })
    }
    return when (definition.chartType) {
        ChartType.PIE -> copy(pie = groups.map { (group, groupRows) ->
            group to groupRows.mapIndexed { index, row ->
                Pie(label = labelOf(row), data = valueOf(row), color = palette[index % palette.size])
            }
        })
        ChartType.LINE -> copy(line = groups.entries.mapIndexed { index, (group, groupRows) ->
            Line(label = group, values = groupRows.map(::valueOf), color = SolidColor(palette[index % palette.size]))
        })
        ChartType.COLUMN -> copy(column = bars())
        ChartType.ROW -> copy(row = bars())
        ChartType.NONE -> this
    }
}
