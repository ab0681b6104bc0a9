package com.valralia.platform.googlemap

import kotlinx.serialization.Serializable

enum class GoogleMapType { NORMAL, SATELLITE, TERRAIN, HYBRID }

@Serializable
data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

@Serializable
enum class MapComponentType { MARKER, POLYLINE, POLYGON }

/** A shape on the map: a marker at its one point, a line through its points or an area within them. */
@Serializable
data class MapComponent(
    val type: MapComponentType = MapComponentType.MARKER,
    val title: String = "",
    val points: List<LatLng> = emptyList(),
)
