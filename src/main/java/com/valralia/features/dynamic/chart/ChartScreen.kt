/*
 * Draws one dashboard panel as a chart inside a bordered card under the panel's toolbar.
 * ChartScreen gets a per-panel ChartViewModel, asks it once to load the panel's data, and collects
 * its state. It then picks one of four private chart composables by the panel's chart type. Each
 * composable reads only its own list from that state. The row, column and line charts draw nothing
 * while their data is empty; the pie view draws a titled legend and chart for each group and keeps
 * slice selection in local state.
 */
package com.valralia.features.dynamic.chart

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen

import com.valralia.core.kt.orEmpty
import com.valralia.designsystem.text.AppText
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.enums.ChartType
import com.valralia.dynamic.ui.components.ToolbarUIComponent
import com.valralia.dynamic.ui.container.CardUIContainer

import ir.ehsannarmani.compose_charts.ColumnChart
import ir.ehsannarmani.compose_charts.LineChart
import ir.ehsannarmani.compose_charts.PieChart
import ir.ehsannarmani.compose_charts.RowChart
import ir.ehsannarmani.compose_charts.models.AnimationMode
import ir.ehsannarmani.compose_charts.models.BarProperties
import ir.ehsannarmani.compose_charts.models.Bars
import ir.ehsannarmani.compose_charts.models.HorizontalIndicatorProperties
import ir.ehsannarmani.compose_charts.models.IndicatorCount
import ir.ehsannarmani.compose_charts.models.LabelHelperProperties
import ir.ehsannarmani.compose_charts.models.LabelProperties
import ir.ehsannarmani.compose_charts.models.Line
import ir.ehsannarmani.compose_charts.models.Pie
import ir.ehsannarmani.compose_charts.models.PopupProperties
import kotlin.math.abs

/**
 * Declared on Screen because rememberScreenModel is a Voyager extension on Screen, so it can be
 * called only from a screen receiver.
 */
@Composable
fun Screen.ChartScreen(panel: PanelItemUI) {
    // Scoped to this Voyager screen, so the model and its state outlive recomposition; the guid tag
    // gives each chart panel of the screen its own model.
    val viewModel = rememberScreenModel(tag = panel.screenPanelGuid) { ChartViewModel() }
    // Delegated through by, so every new state the model emits recomposes this panel with the
    // latest lists.
    val state by viewModel.stateFlow.collectAsState()

    // Keyed on the model, so loadChart runs once per model instance. A new panel object with the
    // same guid gets the same model and does not reload.
    LaunchedEffect(viewModel) {
        viewModel.loadChart(panel)
    }
    CardUIContainer(
        modifier = Modifier.padding(horizontal = 8.dp),
        border = panel.sysPanelsBorderStyleGuid,
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ToolbarUIComponent(
                title = panel.name,
                headerStyle = panel.headerStyle
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Only the state list that matches the chart type is passed on; the other lists in the
            // state are ignored for this panel.
            when (panel.screenPanelItem.chartDefinitionUI.chartType) {
                ChartType.PIE -> {
                    PieChartType(items = state.pie)
                }

                ChartType.LINE -> {
                    LineChartType(data = state.line)
                }

                ChartType.COLUMN -> {
                    ColumnChartType(data = state.column)
                }

                ChartType.ROW -> {
                    RowChartType(data = state.row)
                }

                // No chart is drawn for this type; the panel shows only this fixed text under its
                // toolbar.
                ChartType.NONE -> {
                    AppText(
                        "ChartType.NONE"
                    )
                }
            }
        }
    }

}


/**
 * Horizontal bars in a square area as wide as the panel. Only the right corners are rounded, which
 * are the ends the bars grow toward. An empty list takes no space at all.
 */
@Composable
private fun RowChartType(data: List<Bars>) {
    if (data.isNotEmpty()) {
        RowChart(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            data = data,
            barProperties = BarProperties(
                spacing = 2.dp,
                cornerRadius = Bars.Data.Radius.Rectangle(
                    topRight = 6.dp,
                    bottomRight = 6.dp
                )
            ),
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessLow
            ),
            popupProperties = PopupProperties(
                textStyle = TextStyle.Default
            )
        )
    }
}

@Composable
private fun LineChartType(data: List<Line>) {
    // Checks the values of all lines together, so a list holding only lines without values draws
    // nothing, the same as an empty list.
    if (data.flatMap { it.values }.isNotEmpty()) {
        // Pads the value range by a tenth of each end so the lines don't touch the chart edges. For
        // example, values from 20 to 50 give a minimum of 18 and a maximum of 55, and values from
        // -50 to -20 give -55 and -18. All-zero values get the range 0 to 1.
        val maxValue = data
            .flatMap { it.values }.maxOrNull().orEmpty().let { it + abs(it) * .1 }
        val minValue = data
            .flatMap { it.values }.minOrNull().orEmpty().let { it - abs(it) * .1 }
        // Each line starts animating index times 500 ms after the first, so the third line starts
        // one second later. The label helper row is turned off. The max fallback keeps a strictly
        // positive range, so the chart never gets a max equal to or below its min.
        LineChart(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            data = data,
            animationMode = AnimationMode.Together { i -> i * 500L },
            labelHelperProperties = LabelHelperProperties(false),
            popupProperties = PopupProperties(
                textStyle = TextStyle.Default
            ),
            minValue = minValue,
            maxValue = if (maxValue > minValue) maxValue else minValue + 1
        )
    }
}

/**
 * Draws, for each group, its name, a two-column legend of colored dots with label and value, the
 * pie itself and a divider, all stacked in one column.
 */
@Composable
private fun PieChartType(items: List<Pair<String, List<Pie>>>) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        items.forEach {

            // Starts from the group's slices when this position is first composed. Later
            // recompositions keep the clicked selection instead of reading it.second again.
            var data by remember { mutableStateOf(it.second) }

            AppText(
                it.first,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.headlineSmall
            )

            Spacer(Modifier.height(16.dp))

            // Puts two legend entries in each row, each weighted to half the width; for example,
            // five slices give three rows.
            data.chunked(2).forEach {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    it.forEach {
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Box(
                                Modifier
                                    .size(10.dp)
                                    .clip(CircleShape)
                                    .background(it.color)
                            )
                            BasicText(
                                "${it.label.orEmpty()} ${it.data}",
                                style = TextStyle.Default.copy(fontSize = 13.sp)
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            // A click rewrites data so that only the clicked slice is marked selected. For
            // example, clicking the second of three slices gives false, true, false. The selected
            // slice is drawn 1.2 times larger, and the legend and chart both recompose from the
            // new list.
            PieChart(
                modifier = Modifier
                    .padding(horizontal = 48.dp)
                    .padding(bottom = 32.dp)
                    .fillMaxWidth()
                    .aspectRatio(1f),
                data = data,
                onPieClick = {
                    val pieIndex = data.indexOf(it)
                    data =
                        data.mapIndexed { index, pie -> pie.copy(selected = pieIndex == index) }
                },
                selectedScale = 1.2f,
                scaleAnimEnterSpec = spring(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                    stiffness = Spring.StiffnessLow
                ),
                colorAnimEnterSpec = tween(300),
                colorAnimExitSpec = tween(300),
                scaleAnimExitSpec = tween(300),
                spaceDegreeAnimExitSpec = tween(300),
                style = Pie.Style.Fill
            )
            // Separates this group from the next one in the column.
            HorizontalDivider(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Vertical bars in a square area with the top corners rounded, value labels shown and four
 * horizontal indicator lines. Each bar group's animation is delayed by its index times 100 ms, on
 * top of a 300 ms overall delay, so the fourth group starts 300 ms after the first. Popups use a
 * dark gray container.
 */
@Composable
private fun ColumnChartType(data: List<Bars>) {
    if (data.isNotEmpty()) {
        ColumnChart(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            data = data,
            barProperties = BarProperties(
                spacing = 2.dp,
                cornerRadius = Bars.Data.Radius.Rectangle(
                    topLeft = 6.dp,
                    topRight = 6.dp
                )
            ),
            labelProperties = LabelProperties(enabled = true),
            indicatorProperties = HorizontalIndicatorProperties(
                count = IndicatorCount.CountBased(4)
            ),
            animationMode = AnimationMode.Together(delayBuilder = {it * 100L}),
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessLow
            ),
            animationDelay = 300L,
            popupProperties = PopupProperties(
                textStyle = TextStyle.Default,
                containerColor = Color.DarkGray
            )
        )
    }
}
