/*
 * Renders a dynamic panel as one bordered card container for each of its card definitions, each
 * holding a toolbar header and a layout container that draws the panel's jsonData items in the
 * positional layout named by the card's layoutType. The screen model lives with this Screen, and
 * its navigation requests are observed from a launched effect. A click on an item looks up the
 * panel's first OpenScreen event and hands it, with the clicked item and the panel parameters, to
 * the view model. The border style comes from the panel's border guid and decides the horizontal
 * padding.
 */
package com.valralia.features.dynamic.card

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.designsystem.text.AppText
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.dynamic.models.enums.BorderStyle
import com.valralia.dynamic.models.enums.LayoutType
import com.valralia.dynamic.ui.components.ToolbarUIComponent
import com.valralia.dynamic.ui.container.CardUIContainer
import com.valralia.dynamic.ui.container.LayoutTypeUIContainer
import com.valralia.dynamic.ui.layouts.Layout10Position
import com.valralia.dynamic.ui.layouts.Layout2Position
import com.valralia.dynamic.ui.layouts.Layout3Position
import com.valralia.dynamic.ui.layouts.Layout4Position
import com.valralia.dynamic.ui.layouts.Layout5Position
import com.valralia.features.dynamic.card.ext.cardBackground
import kotlinx.coroutines.launch

@Composable
@Suppress("ComplexMethod")
fun Screen.CardScreen(panel: PanelItemUI) {
    // Throws if no navigator is provided in the composition, so this screen must be shown inside a
    // Voyager Navigator.
    val navigator = LocalNavigator.currentOrThrow
    // rememberScreenModel keeps the same view model across recompositions of this Screen.
    val viewModel = rememberScreenModel { CardScreenViewModel() }

    // Hands navigation requests coming from the view model over to the navigator
    LaunchedEffect(viewModel) {
        // The child coroutine is cancelled when the effect leaves composition or its viewModel key
        // changes.
        launch {
            viewModel.observeNavigation(navigator)
        }
    }

    // An empty card list renders nothing. Each card repeats the same panel toolbar and items, and
    // only the layout and background differ per card.
    panel.screenPanelItem.cardDefinition.forEach { card ->
        val border =
            remember(panel.sysPanelsBorderStyleGuid) {
                // An unknown guid falls back to BORDER_NONE.
                BorderStyle.entries.find {
                    it.id == panel.sysPanelsBorderStyleGuid
                } ?: BorderStyle.BORDER_NONE
            }
        // For example, BORDER_NONE gives 0dp of horizontal inset. Any other style gives 8dp.
        val padding = if (border == BorderStyle.BORDER_NONE) 0.dp else 8.dp
        CardUIContainer(
            modifier =
                Modifier
                    .padding(horizontal = padding),
            border.id,
        ) {
            Column(
                modifier =
                    Modifier
                        .padding(8.dp),
            ) {
                ToolbarUIComponent(title = panel.name, headerStyle = panel.headerStyle)
                Spacer(Modifier.height(20.dp))
                // The trailing lambda's parameter it is the item passed on to onClick and to the
                // chosen layout.
                LayoutTypeUIContainer(
                    layoutType = card.layoutType,
                    items = panel.jsonData,
                ) {
                    // Keyed on panel, view model and item, so the click lambda stays the same
                    // object across recompositions.
                    val onClick: () -> Unit =
                        remember(
                            panel,
                            viewModel,
                            it,
                        ) {
                            {
                                val event =
                                    panel.screenPanelItem.events.find {
                                        it.type ==
                                            ActionType.OpenScreen
                                    }
                                // With no OpenScreen event, the item stays clickable but the click
                                // does nothing.
                                if (event != null) {
                                    viewModel.onClick(
                                        event,
                                        it,
                                        panel.screenPanelItem.parameters,
                                    )
                                }
                            }
                        }

                    // Modifier order matters. The background is drawn under the whole clickable
                    // area, and the 8dp padding applied last insets the content inside it.
                    val modifier =
                        Modifier
                            .cardBackground(card.cardsBackgroundType, card.backgroundFilesGuid)
                            .clickable(onClick = onClick)
                            .padding(8.dp)

                    when (card.layoutType) {
                        LayoutType.POSITION_3_VERTICAL,
                        LayoutType.POSITION_3_HORIZONTAL_SMALL,
                        LayoutType.POSITION_3_HORIZONTAL_LARGE,
                        -> {
                            Layout3Position(
                                modifier = modifier,
                                card = card,
                                controls = panel.screenPanelItem.controls,
                                it,
                            )
                        }

                        LayoutType.POSITION_5_VERTICAL,
                        LayoutType.POSITION_5_HORIZONTAL,
                        -> {
                            Layout5Position(
                                modifier = modifier,
                                card = card,
                                controls = panel.screenPanelItem.controls,
                                it,
                                card.layoutType == LayoutType.POSITION_5_VERTICAL,
                            )
                        }

                        LayoutType.POSITION_10_VERTICAL -> {
                            Layout10Position(
                                modifier,
                                card = card,
                                controls = panel.screenPanelItem.controls,
                                it,
                            )
                        }

                        LayoutType.POSITION_4_HORIZONTAL -> {
                            Layout4Position(
                                modifier = modifier,
                                card = card,
                                controls = panel.screenPanelItem.controls,
                                it,
                            )
                        }

                        LayoutType.POSITION_2_HORIZONTAL -> {
                            Layout2Position(
                                modifier = modifier,
                                card = card,
                                controls = panel.screenPanelItem.controls,
                                it,
                            )
                        }

                        LayoutType.NONE -> {
                            // NONE shows a plain text placeholder instead of a layout, and the
                            // modifier with its click handler is not applied.
                            AppText("LayoutType None")
                        }
                    }
                }
            }
        }
    }
}
