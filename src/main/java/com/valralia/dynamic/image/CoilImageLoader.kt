/*
 * Fetches an image file's base64 text from the server off the main thread, taking the shared
 * client from Koin.
 */
package com.valralia.dynamic.image

import com.valralia.dynamic.data.DynamicClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Loads the image files that Coil draws, from the server. */
object CoilImageLoader : KoinComponent {
    /**
     * Injected lazily, so Koin must be started before the first call to loadImage.
     */
    private val client: DynamicClient by inject()

    /** The file's base64 text. */
    suspend fun loadImage(guid: String): String = withContext(Dispatchers.IO) { client.file(guid) }
}
