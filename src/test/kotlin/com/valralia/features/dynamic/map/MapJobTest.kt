/*
 * Tests the map panel two ways. Through the app, the test GoogleMaps shows markers as described
 * boxes and the camera in a corner label. MapScreenModel is also tested directly.
 */
package com.valralia.features.dynamic.map

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valralia.TestApp
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.platform.googlemap.GoogleMapType
import com.valralia.platform.googlemap.LatLng
import com.valralia.showApp
import com.valralia.waitForDescription
import com.valralia.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class MapJobTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun mapShowsMarkersZoomsChangesTypeAndMovesToMyLocation() {
        rule.showApp("map", "Stores")
        rule.waitForDescription("Marker Mitte")
        assertTrue(rule.onAllNodesWithContentDescription("Marker", substring = true).fetchSemanticsNodes().size >= 2)
        // The corner label prints latitude and longitude to four places, then the zoom and the map
        // type, so zoom and type changes can be read off it.
        rule.waitForText("52.5172, 13.3980  zoom 12  NORMAL")
        rule.onNodeWithContentDescription("Filled.Add").performClick()
        rule.waitForText("zoom 13")
        rule.onNodeWithContentDescription("Filled.Remove").performClick()
        rule.waitForText("zoom 12")
        rule.onNodeWithContentDescription("Filled.Layers").performClick()
        rule.onNodeWithText("SATELLITE").performClick()
        rule.waitForText("zoom 12  SATELLITE")
        rule.onNodeWithContentDescription("Filled.LocationSearching").performClick()
        // With app.location unset, LocationService returns 52.5200, 13.4050, so the camera is
        // expected to move there.
        rule.waitForText("52.5200, 13.4050")
    }

    @Test
    fun modelMarksRowsWithPositionsCentresTheCameraAndBoundsTheZoom() = runBlocking {
        TestApp.start()
        val model = MapScreenModel()
        val rows = Json.decodeFromString<List<JsonElement>>(
            """[{"name": "A", "latitude": "10", "longitude": "20"}, {"name": "B", "latitude": "12", "longitude": "22"}, {"name": "C"}]""",
        )
        model.showInfo(rows)
        model.setDefaultPosition(PanelItemUI(jsonData = rows))
        // C has no position, so there are two markers. The camera is expected at 11, 21, between A
        // at 10, 20 and B at 12, 22, at zoom 12.
        val state = withTimeout(5_000) { model.stateFlow.first { it.components.size == 2 && it.cameraPosition.zoom == 12f } }
        assertEquals(listOf("A", "B"), state.components.map { it.title })
        assertEquals(LatLng(11.0, 21.0), state.cameraPosition.target)
        repeat(12) { model.zoomIn() }
        model.setMapType(GoogleMapType.HYBRID)
        // Twelve zoom-ins from 12 would give 24, so the expected 21 is the bound. Waiting for
        // HYBRID, which is set after the zoom-ins, reads a state that should already include them.
        assertEquals(21f, withTimeout(5_000) { model.stateFlow.first { it.mapType == GoogleMapType.HYBRID } }.cameraPosition.zoom)
    }
}
