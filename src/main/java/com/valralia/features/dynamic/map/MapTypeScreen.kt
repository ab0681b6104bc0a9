/*
 * Shows a bottom sheet that lists every GoogleMapType entry as a tappable row and puts a check
 * icon on the row whose position equals selectedIndex. Tapping a row calls hideWithResult with
 * resultKey and the tapped type.
 */
package com.valralia.features.dynamic.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.hideWithResult
import com.valralia.designsystem.text.AppText
import com.valralia.platform.googlemap.GoogleMapType

/**
 * selectedIndex is matched against entry positions, so a value below 0 or at least entries.size
 * shows no check mark at all.
 */
class MapTypeScreen(
    private val selectedIndex: Int,
    private val resultKey: String
) : Screen {
    @Composable
    override fun Content() {
        val bottomSheetNavigator = LocalBottomSheetNavigator.current


        PageContainer(
            isScrollable = false,
            topBar = ComposableSingletonsMapTypeScreen.toolbar,
            bottomBar = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Rows follow the enum's declaration order, and index equals each entry's
                    // ordinal, so with selectedIndex 2 the third entry gets the check.
                    GoogleMapType.entries.forEachIndexed { index, googleMapType ->
                        val onClick = remember(bottomSheetNavigator, this@MapTypeScreen, googleMapType.ordinal) { {
                            // The lambda is remembered per navigator, screen instance and entry
                            // ordinal, so recomposition reuses it unless one of those changes.
                            bottomSheetNavigator.hideWithResult(resultKey, googleMapType)
                        }
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = onClick)
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The label is the raw enum constant name. weight(1f) lets the text
                            // take the free width, which pushes the check icon to the row's end.
                            AppText(
                                text = googleMapType.name,
                                modifier = Modifier.weight(1f)
                                )
                            if (index == selectedIndex) {
                                Icon(Icons.Default.Check, contentDescription = null)
                            }
                        }
                    }
                }
            }
        )
    }
}
