// Stand-in for the map renderer, which is not here: it draws the components around the camera on
// a plain background in the map type's colours (a flat projection, no tiles), reports drags as
// camera moves, and shows the camera and the type in a corner.
package com.valralia.platform.googlemap

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.math.pow

private fun colours(type: GoogleMapType, dark: Boolean): Pair<Color, Color> = when (type) {
    GoogleMapType.NORMAL -> if (dark) Color(0xFF242F3E) to Color.White else Color(0xFFF2EFE9) to Color.Black
    GoogleMapType.SATELLITE -> Color(0xFF2E4A2E) to Color.White
    GoogleMapType.TERRAIN -> if (dark) Color(0xFF5D4E37) to Color.White else Color(0xFFD9CBA3) to Color.Black
    GoogleMapType.HYBRID -> Color(0xFF37474F) to Color.White
}

@Composable
fun GoogleMaps(
    modifier: Modifier,
    cameraPosition: CameraPosition,
    mapType: GoogleMapType,
    isDarkTheme: Boolean,
    onCameraMoved: (CameraPosition) -> Unit,
    components: List<MapComponent>,
) {
    val (background, text) = colours(mapType, isDarkTheme)
    val camera by rememberUpdatedState(cameraPosition)
    // Pixels per degree at this zoom.
    val scale = 256.0 * 2.0.pow(cameraPosition.zoom.toDouble()) / 360.0
    BoxWithConstraints(
        modifier.background(background).semantics { contentDescription = "Map ${mapType.name}" }.pointerInput(Unit) {
            // Only drags move the camera here. Pinch and double-tap zoom, which Google Maps
            // handles, do nothing.
            detectDragGestures { _, drag ->
                val perDegree = 256.0 * 2.0.pow(camera.zoom.toDouble()) / 360.0
                val target = LatLng(camera.target.latitude + drag.y / perDegree, camera.target.longitude - drag.x / perDegree)
                onCameraMoved(camera.copy(target = target))
            }
        },
    ) {
        val centre = with(LocalDensity.current) { Offset(maxWidth.toPx() / 2, maxHeight.toPx() / 2) }
        // Longitude follows Google Maps' Web Mercator scale: a 256-pixel world at zoom 0 that
        // doubles each level, about 2,913 pixels per degree at zoom 12. Latitude gets the same
        // linear scale here, whereas Mercator stretches it away from the equator.
        fun place(point: LatLng) = Offset(
            centre.x + ((point.longitude - cameraPosition.target.longitude) * scale).toFloat(),
            centre.y - ((point.latitude - cameraPosition.target.latitude) * scale).toFloat(),
        )
        Canvas(Modifier.matchParentSize()) {
            components.filter { it.type != MapComponentType.MARKER && it.points.isNotEmpty() }.forEach { component ->
                val path = Path().apply {
                    component.points.map(::place).forEachIndexed { i, p -> if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y) }
                    if (component.type == MapComponentType.POLYGON) close()
                }
                if (component.type == MapComponentType.POLYGON) drawPath(path, Color(0x6643A047))
                drawPath(path, Color(0xFF1E88E5), style = Stroke(width = 4f))
            }
        }
        val density = LocalDensity.current
        components.filter { it.type == MapComponentType.MARKER && it.points.isNotEmpty() }.forEach { marker ->
            val at = place(marker.points.first())
            with(density) {
                Box(
                    Modifier.offset((at.x.toDp() - 8.dp), (at.y.toDp() - 8.dp)).size(16.dp)
                        .background(Color(0xFFE53935), CircleShape)
                        .semantics { contentDescription = "Marker ${marker.title}" },
                )
            }
        }
        Text(
            "%.4f, %.4f  zoom %.0f  %s".format(
                cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom, mapType.name,
            ),
            color = text,
            modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
        )
    }
}
