package com.valralia.dynamic.ui.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.valralia.designsystem.text.AppText
import com.valralia.dynamic.ext.valueOf
import com.valralia.dynamic.models.domain.screen.CardDefinitionUI
import com.valralia.dynamic.models.domain.screen.ControlUI
import com.valralia.dynamic.models.enums.LayoutType
import kotlinx.serialization.json.JsonElement

/**
 * The values of a card's first count positions: each position names a control, and shows the
 * item's value of it; a position whose control is missing or hidden stays empty.
 */
internal fun positionValues(card: CardDefinitionUI, controls: List<ControlUI>, item: JsonElement, count: Int) =
    List(count) { index ->
        card.positions.getOrNull(index)
            ?.takeIf { name -> controls.any { it.name == name && !it.isHidden } }
            ?.let { item.valueOf(it) }
            .orEmpty()
    }

@Composable
private fun Positions(
    modifier: Modifier,
    values: List<String>,
    isVertical: Boolean,
    first: TextStyle = MaterialTheme.typography.titleSmall,
    rest: TextStyle = MaterialTheme.typography.bodyMedium,
) {
    val texts = @Composable {
        values.forEachIndexed { index, value -> AppText(value, style = if (index == 0) first else rest) }
    }
    if (isVertical) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) { texts() }
    } else {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) { texts() }
    }
}

@Composable
fun Layout2Position(modifier: Modifier, card: CardDefinitionUI, controls: List<ControlUI>, item: JsonElement) {
    Positions(modifier, positionValues(card, controls, item, 2), isVertical = false)
}

/** Vertical, or in a row of small or large text, by the card's layout type. */
@Composable
fun Layout3Position(modifier: Modifier, card: CardDefinitionUI, controls: List<ControlUI>, item: JsonElement) {
    val values = positionValues(card, controls, item, 3)
    when (card.layoutType) {
        LayoutType.POSITION_3_HORIZONTAL_SMALL -> Positions(
            modifier, values, false, MaterialTheme.typography.labelMedium, MaterialTheme.typography.bodySmall,
        )
        LayoutType.POSITION_3_HORIZONTAL_LARGE -> Positions(
            modifier, values, false, MaterialTheme.typography.titleLarge, MaterialTheme.typography.titleMedium,
        )
        else -> Positions(modifier, values, isVertical = true)
    }
}

@Composable
fun Layout4Position(modifier: Modifier, card: CardDefinitionUI, controls: List<ControlUI>, item: JsonElement) {
    Positions(modifier, positionValues(card, controls, item, 4), isVertical = false)
}

@Composable
fun Layout5Position(
    modifier: Modifier,
    card: CardDefinitionUI,
    controls: List<ControlUI>,
    item: JsonElement,
    isVertical: Boolean,
) {
    Positions(modifier, positionValues(card, controls, item, 5), isVertical)
}

@Composable
fun Layout10Position(modifier: Modifier, card: CardDefinitionUI, controls: List<ControlUI>, item: JsonElement) {
    Positions(modifier, positionValues(card, controls, item, 10), isVertical = true)
}
