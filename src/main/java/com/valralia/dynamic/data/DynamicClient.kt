/*
 * Sends every request as plain HTTP through one HttpClient and parses the text reply with one Json
 * instance. Screens and lists are decoded into the app's models; other answers stay raw JSON
 * elements. get and post build a request on baseUrl plus a path, and send runs it and checks the
 * status. Every value placed in a query or path goes through encode first.
 */
package com.valralia.dynamic.data

import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.ScreenUI
import com.valralia.platform.googlemap.MapComponent
import java.io.IOException
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Talks to the dynamic-screen server at baseUrl (a setting). Calls block: callers run them off the
 * main thread. A reply other than 200 is thrown with the server's answer as its message.
 */
class DynamicClient(private val baseUrl: String) {
    private val http = HttpClient.newHttpClient()
    /**
     * ignoreUnknownKeys lets the server send fields the models do not declare without breaking
     * decoding; fields it leaves out take the models' defaults.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Params goes out as the JSON body, and the reply is decoded into a ScreenUI.
     */
    fun loadScreen(params: LoadScreenUseCase.Params): ScreenUI =
        json.decodeFromString(post("/screen", json.encodeToString(params)))

    fun formItems(query: String): List<KeyValueUI> =
        json.decodeFromString(get("/items?query=${encode(query)}"))

    /**
     * Each part is encoded on its own, so a code containing & or = stays a single value.
     */
    fun qrInfo(table: String, field: String, code: String): JsonElement =
        json.parseToJsonElement(get("/qr?table=${encode(table)}&field=${encode(field)}&code=${encode(code)}"))

    /**
     * values.toString() is the object's JSON text, which is sent as the body.
     */
    fun save(table: String, values: JsonObject): JsonElement =
        json.parseToJsonElement(post("/save?table=${encode(table)}", values.toString()))

    /** The file's base64 text. */
    fun file(guid: String): String = get("/file/${encode(guid)}")

    fun mapComponents(sysPanelsGuid: String): List<MapComponent> =
        json.decodeFromString(get("/map/${encode(sysPanelsGuid)}"))

    /**
     * The URL is baseUrl and path joined as plain text.
     */
    private fun get(path: String) = send(HttpRequest.newBuilder(URI.create(baseUrl + path)).GET())

    private fun post(path: String, body: String) = send(
        HttpRequest.newBuilder(URI.create(baseUrl + path))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body)),
    )

    private fun send(request: HttpRequest.Builder): String {
        // send blocks the calling thread until the whole body has been read as a string.
        val response = http.send(request.build(), HttpResponse.BodyHandlers.ofString())
        // Any status other than 200, even another 2xx, counts as a failure.
        if (response.statusCode() != 200) {
            // For example, a 404 from /qr gives the message "/qr: 404 " followed by the reply
            // body.
            throw IOException("${response.uri().path}: ${response.statusCode()} ${response.body()}")
        }
        return response.body()
    }

    /**
     * URLEncoder encodes for form data, so a space becomes + rather than %20.
     */
    private fun encode(value: String) = URLEncoder.encode(value, Charsets.UTF_8)
}
