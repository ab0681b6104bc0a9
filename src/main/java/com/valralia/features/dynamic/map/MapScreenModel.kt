package com.valralia.features.dynamic.map

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.data.DynamicClient
import com.valralia.dynamic.ext.valueOf
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.platform.googlemap.CameraPosition
import com.valralia.platform.googlemap.GoogleMapType
import com.valralia.platform.googlemap.LatLng
import com.valralia.platform.googlemap.MapComponent
import com.valralia.platform.location.LocationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import org.koin.core.component.inject

data class MapState(
    val cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f),
    val mapType: GoogleMapType = GoogleMapType.NORMAL,
    val components: List<MapComponent> = emptyList(),
)

/** The zoom the camera takes on the rows' position. */
private const val DEFAULT_ZOOM = 12f

class MapScreenModel : BaseScreenModel<MapState, Unit>(MapState()) {
    private val client: DynamicClient by inject()

    /** Adds the panel's stored components from the server. */
    fun load(sysPanelsGuid: String): Job = intent {
        launchOperation({ withContext(Dispatchers.IO) { client.mapComponents(sysPanelsGuid) } }) { components ->
            reduce { state.copy(components = state.components + components) }
        }
    }

    /** Adds a marker for each row with a position. */
    fun showInfo(jsonData: List<JsonElement>): Job = intent {
        reduce { state.copy(components = state.components + jsonData.mapNotNull { row -> positionOf(row)?.let { MapComponent(title = row.valueOf("name").orEmpty(), points = listOf(it)) } }) }
    }

    /** Puts the camera on the middle of the panel's rows' positions, if they have any. */
    fun setDefaultPosition(panel: PanelItemUI): Job = intent {
        val positions = panel.jsonData.mapNotNull(::positionOf)
        if (positions.isNotEmpty()) {
            val middle = LatLng(positions.map { it.latitude }.average(), positions.map { it.longitude }.average())
            reduce { state.copy(cameraPosition = CameraPosition(middle, DEFAULT_ZOOM)) }
        }
    }

    fun setCameraPosition(cameraPosition: CameraPosition): Job = intent { reduce { state.copy(cameraPosition = cameraPosition) } }

    fun setMapType(mapType: GoogleMapType): Job = intent { reduce { state.copy(mapType = mapType) } }

    fun zoomIn(): Job = zoomBy(1f)

    fun zoomOut(): Job = zoomBy(-1f)

    private fun zoomBy(step: Float) = intent {
        reduce {
            state.copy(cameraPosition = state.cameraPosition.copy(zoom = (state.cameraPosition.zoom + step).coerceIn(2f, 21f)))
        }
    }

    /** Moves the camera to the device's position. */
    fun moveToMyLocation(): Job = intent {
        val here = LocationService.currentLocation()
        reduce { state.copy(cameraPosition = state.cameraPosition.copy(target = here)) }
    }

    private fun positionOf(row: JsonElement): LatLng? {
        val latitude = row.valueOf("latitude")?.toDoubleOrNull() ?: return null
        val longitude = row.valueOf("longitude")?.toDoubleOrNull() ?: return null
        return LatLng(latitude, longitude)
    }
}
