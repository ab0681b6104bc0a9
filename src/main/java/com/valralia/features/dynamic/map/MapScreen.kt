/*
 * Shows a map panel whose camera position, map type and drawn components all come from a screen
 * model, and sends camera moves, zoom taps and map-type choices back into that model. The layers
 * button opens a bottom sheet for choosing the map type, and the choice comes back through a
 * result listener that shares a key with that sheet. The location button first asks for
 * fine-location permission, then tells the model to move to the user's location once the request
 * answers. The buttons sit in a column in the bottom-end corner above the full-size map.
 */
package com.valralia.features.dynamic.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.LocationSearching
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.valralia.core.navigation.ResultListener
import com.valralia.core.navigation.generateUniqueKey
import com.valralia.core.theme.LocalThemeIsDark
import com.valralia.designsystem.buttons.AppIconButton
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.platform.googlemap.GoogleMapType
import com.valralia.platform.googlemap.GoogleMaps
import com.valralia.platform.permission.PermissionState
import com.valralia.platform.permission.RequestPermission
import kotlinx.coroutines.launch

/**
 * Extension on a Voyager Screen so that rememberScreenModel can keep the model alive for this
 * screen's lifetime, across recompositions.
 */
@Composable
fun Screen.MapScreen(panel: PanelItemUI) {
    val viewModel = rememberScreenModel { MapScreenModel() }
    val bottomSheetNavigator = LocalBottomSheetNavigator.current
    val state by viewModel.stateFlow.collectAsState()

    // Keyed on the model, so these three calls run once per model instance rather than on every
    // recomposition, in the order shown.
    LaunchedEffect(viewModel) {
        viewModel.load(panel.sysPanelsGuid)
        viewModel.showInfo(panel.jsonData)
        viewModel.setDefaultPosition(panel)
    }

    Box(contentAlignment = Alignment.TopStart) {
        // RequestPermission is composed only while this is true, and it is reset inside the
        // callback so the request does not show again on the next recomposition.
        var openLocation by remember { mutableStateOf(false) }
        var isGrantedLocation by remember { mutableStateOf<Boolean?>(null) }
        // Ask for location permission
        val coroutineScope = rememberCoroutineScope()
        if (openLocation) {
            RequestPermission(
                permissionState = PermissionState.ACCESS_FINE_LOCATION,
                true,
                titleDenied = "App requires access to your location",
                messageDenied = "You can enable this permission in the settings"
            ) {
                isGrantedLocation = it
                openLocation = false

                // Runs after the request reports back, whatever the result, in a coroutine tied to
                // this composition.
                coroutineScope.launch {
                    viewModel.moveToMyLocation()
                }
            }
        }

        val isDark = LocalThemeIsDark.current.value
        GoogleMaps(
            modifier = Modifier.fillMaxSize(),
            cameraPosition = state.cameraPosition,
            mapType = state.mapType,
            isDarkTheme = isDark,
            onCameraMoved = { viewModel.setCameraPosition(it) },
            components = state.components
        )
        // The same key goes to the sheet and to the listener, so only a result sent under this key
        // reaches the listener.
        val mapResultKey by generateUniqueKey()
        ResultListener(key = mapResultKey) { value ->
            if (value is GoogleMapType) {
                viewModel.setMapType(value)
            }
        }
        // The sheet gets the current type's position in GoogleMapType.entries, so a map showing
        // the third entry opens the picker with index 2.
        GoogleMapButtons(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(bottom = 16.dp),
            layers = {
                bottomSheetNavigator.show(
                    MapTypeScreen(
                        GoogleMapType.entries.indexOf(state.mapType),
                        mapResultKey
                    )
                )
            },
            moveToMyLocation = {
                openLocation = true
            },
            zoomIn = { viewModel.zoomIn() },
            zoomOut = { viewModel.zoomOut() }
        )
    }
}

/**
 * Holds no state of its own and only forwards each tap to the matching callback.
 */
@Composable
private fun GoogleMapButtons(
    modifier: Modifier = Modifier,
    layers: () -> Unit,
    moveToMyLocation: () -> Unit,
    zoomIn: () -> Unit,
    zoomOut: () -> Unit,
) {
    // Buttons run from top to bottom as layers, my location, zoom in and zoom out, each on the
    // same translucent gray background.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppIconButton(
            image = Icons.Default.Layers,
            background = Color.Gray.copy(alpha = 0.2f),
            onClick = layers
        )
        AppIconButton(
            image = Icons.Default.LocationSearching,
            background = Color.Gray.copy(alpha = 0.2f),
            onClick = moveToMyLocation
        )
        AppIconButton(
            image = Icons.Default.Add,
            background = Color.Gray.copy(alpha = 0.2f),
            onClick = zoomIn
        )
        AppIconButton(
            image = Icons.Default.Remove,
            background = Color.Gray.copy(alpha = 0.2f),
            onClick = zoomOut
        )
    }
}
