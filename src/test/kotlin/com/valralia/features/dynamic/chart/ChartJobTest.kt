/*
 * Tests chart panels on screen and the chart state built from a panel's rows. panel() makes a
 * panel whose rows keep the label in l and the value in v. chart() feeds three fixed rows, grouped
 * by r, into ChartState.withChart.
 */
package com.valralia.features.dynamic.chart

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.v2.createComposeRule
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.dynamic.models.domain.screen.ChartDefinitionUI
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreenPanelItemUI
import com.valralia.dynamic.models.enums.ChartType
import com.valralia.showApp
import com.valralia.waitForText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ChartJobTest {
    @get:Rule
    val rule = createComposeRule()

    /** A chart panel of the rows, its label in l, its value in v, grouped by group; name is also its guid. */
    private fun panel(type: ChartType, rows: List<JsonElement>, group: String = "", name: String = "P") = PanelItemUI(
        screenPanelGuid = name, name = name, jsonData = rows,
        screenPanelItem = ScreenPanelItemUI(chartDefinitionUI = ChartDefinitionUI(type, "l", "v", group)),
    )

    @Test
    fun chartScreenShowsItsRowsLabelsAndValues() {
        rule.showApp("charts", "Sales")
        rule.waitForText("Lamp 120.0")
        rule.waitForText("South")
    }

    @Test
    fun eachChartPanelShowsItsOwnRowsAndLinesBelowZeroDraw() {
        // Two pie panels and a line with a negative value share one screen. The test requires each
        // pie to show its own row and the screen to render with a value below zero.
        val panels = listOf(
            panel(ChartType.PIE, Json.decodeFromString("""[{"l": "a", "v": "1"}]"""), name = "First"),
            panel(ChartType.PIE, Json.decodeFromString("""[{"l": "b", "v": "2"}]"""), name = "Second"),
            panel(ChartType.LINE, Json.decodeFromString("""[{"l": "Jan", "v": "-5"}, {"l": "Feb", "v": "3"}]"""), name = "Balance"),
        )
        val screen = object : Screen {
            override val key = "charts"

            @Composable
            override fun Content() = Column { panels.forEach { ChartScreen(it) } }
        }
        rule.setContent { screen.Content() }
        rule.waitForText("a 1.0")
        rule.waitForText("b 2.0")
    }

    private val rows = Json.decodeFromString<List<JsonElement>>(
        """[{"r": "N", "l": "a", "v": "1"}, {"r": "S", "l": "a", "v": "2"}, {"r": "N", "l": "b", "v": "x"}]""",
    )

    private fun chart(type: ChartType, group: String = "r") = ChartState().withChart(panel(type, rows, group))

    @Test
    fun chartsAreBuiltPerGroupFromTheRows() {
        // Grouped by r, N holds a=1 and b=x, and S holds a=2. The non-numeric x is expected to
        // count as 0.0.
        val pie = chart(ChartType.PIE).pie
        assertEquals(listOf("N", "S"), pie.map { it.first })
        assertEquals(listOf("a" to 1.0, "b" to 0.0), pie[0].second.map { it.label to it.data })
        // With no group, the expected single series takes the panel's name, P.
        assertEquals(listOf("P"), chart(ChartType.PIE, group = "").pie.map { it.first })
        // Line values are per group in row order: N gives 1.0 then 0.0, and S gives 2.0.
        assertEquals(listOf(listOf(1.0, 0.0), listOf(2.0)), chart(ChartType.LINE).line.map { it.values })
        val column = chart(ChartType.COLUMN).column
        assertEquals(listOf("a", "b"), column.map { it.label })
        // Columns go the other way, one per label. Column a holds N=1.0 and S=2.0.
        assertEquals(listOf("N" to 1.0, "S" to 2.0), column[0].values.map { it.label to it.value })
        // A NONE chart is expected to leave the state at its defaults.
        assertEquals(ChartState(), chart(ChartType.NONE))
    }
}
