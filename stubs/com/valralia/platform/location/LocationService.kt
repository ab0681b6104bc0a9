// Stand-in for the device's location: the position is the setting app.location ("lat,lng").
package com.valralia.platform.location

import com.valralia.platform.googlemap.LatLng

object LocationService {
    fun currentLocation(): LatLng {
        // Unlike a device's position, this one never changes during a run.
        val (latitude, longitude) = System.getProperty("app.location", "52.5200,13.4050").split(",")
        return LatLng(latitude.trim().toDouble(), longitude.trim().toDouble())
    }
}
