// A stand-in for the app's server (which cannot be had here), used by the README's start and the tests.
// It serves the screens, tables, files and map components of data.json; saved rows live in memory only.
package com.valralia.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

class DynamicServer(dataFile: Path, port: Int) {
    private class Failure(val status: Int, message: String) : Exception(message)

    private val data = Json.parseToJsonElement(Files.readString(dataFile)).jsonObject
    private val screens = data.obj("screens")
    private val files = data.obj("files")
    private val maps = data.obj("maps")
    private val tables: MutableMap<String, MutableList<JsonObject>> = data.obj("tables")
        .mapValuesTo(mutableMapOf()) { (_, rows) -> rows.jsonArray.mapTo(mutableListOf()) { it.jsonObject } }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The bound port. */
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { handle(it) }
    }

    fun start(): DynamicServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            200 to route(exchange)
        } catch (e: Failure) {
            e.status to e.message.orEmpty()
        } catch (e: Exception) {
            400 to "Bad request: ${e.message}"
        }
        val bytes = body.toString().toByteArray()
        val type = if (body is JsonElement) "application/json" else "text/plain; charset=utf-8"
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Any {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }
        fun body() = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
        fun arg(name: String) = query[name] ?: throw Failure(400, "Missing '$name'")
        val post = exchange.requestMethod == "POST"
        return when {
            post && path == "/screen" -> screen(body())
            post && path == "/save" -> save(arg("table"), body())
            !post && path == "/items" -> JsonArray(table(arg("query")).map { row ->
                val values = row.values.map { (it as? JsonPrimitive)?.contentOrNull.orEmpty() }
                JsonObject(mapOf("key" to JsonPrimitive(values.getOrElse(0) { "" }), "value" to JsonPrimitive(values.getOrElse(1) { "" })))
            })
            !post && path == "/qr" -> arg("code").let { code ->
                table(arg("table")).firstOrNull { it.text(arg("field")) == code } ?: throw Failure(404, "No record for code $code")
            }
            !post && path.startsWith("/file/") -> path.removePrefix("/file/").let { guid ->
                val text = files.text(guid).takeIf { guid in files } ?: throw Failure(404, "Unknown file '$guid'")
                Base64.getEncoder().encodeToString(text.toByteArray())
            }
            !post && path.startsWith("/map/") -> maps[path.removePrefix("/map/")] ?: JsonArray(emptyList())
            else -> throw Failure(404, "No such endpoint: ${exchange.requestMethod} $path")
        }
    }

    private fun table(name: String) = tables[name] ?: throw Failure(404, "Unknown table '$name'")

    private fun screen(request: JsonObject): JsonObject {
        val id = request.text("screenId")
        val screen = screens[id] as? JsonObject ?: throw Failure(404, "Unknown screen '$id'")
        val given = request.text("screenParameterValues").takeIf { it.isNotBlank() }
            ?.let { Json.parseToJsonElement(it).jsonArray.map { value -> value.jsonObject } }.orEmpty()
        val picked = request.list("screenParameters")
        val values = mutableMapOf<String, String>()
        val parameters = screen.list("parameters").map { parameter ->
            val name = parameter.text("paramName")
            val value = (given + picked).lastOrNull { it.text("paramName") == name }?.text("paramValue")
                ?: parameter.text("paramValue")
            values[name] = value
            parameter.with("paramValue", JsonPrimitive(value))
        }
        val panels = screen.list("panels").map { panel ->
            val item = panel.obj("screenPanelItem")
            val rows = tables[item.text("offlineMainTableSysObjectsGuid")].orEmpty().filter { row ->
                values.all { (name, value) -> value.isBlank() || name !in row || row.text(name) == value }
            }
            val itemParameters = item.list("parameters").map { parameter ->
                values[parameter.text("paramName")]?.let { parameter.with("paramValue", JsonPrimitive(it)) } ?: parameter
            }
            panel.with("jsonData", JsonArray(rows)).with("screenPanelItem", item.with("parameters", JsonArray(itemParameters)))
        }
        return screen.with("parameters", JsonArray(parameters)).with("panels", JsonArray(panels))
    }

    private fun save(name: String, body: JsonObject): JsonObject {
        val rows = table(name)
        val id = body.text("id")
        val index = rows.indexOfFirst { id.isNotBlank() && it.text("id") == id }
        if (index >= 0) return JsonObject(rows[index] + body).also { rows[index] = it }
        val newId = id.ifBlank { ((rows.mapNotNull { it.text("id").toLongOrNull() }.maxOrNull() ?: 0) + 1).toString() }
        return body.with("id", JsonPrimitive(newId)).also { rows += it }
    }
}

private fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull.orEmpty()

private fun JsonObject.obj(key: String) = this[key] as? JsonObject ?: JsonObject(emptyMap())

private fun JsonObject.list(key: String) = (this[key] as? JsonArray).orEmpty().map { it.jsonObject }

private fun JsonObject.with(key: String, value: JsonElement) = JsonObject(this + (key to value))

fun main(args: Array<String>) {
    val dataFile = Path.of(System.getProperty("server.data", "stubs/server/data.json"))
    val server = DynamicServer(dataFile, System.getProperty("server.port", "8090").toInt()).start()
    println("Dynamic server listening on http://127.0.0.1:${server.port}/")
}
