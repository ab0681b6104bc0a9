/*
 * Builds the parameter list that a screen hands to the next one. Each entry is a JSON object with
 * paramName and paramValue, taken from a clicked row or from a button's key/value pairs. valueOf
 * gives a number's text, such as "5", and null for JSON null or a nested object.
 */
package com.valralia.dynamic.ext

import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.EventUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** The text of a row's field, or null when the row has no such field. */
fun JsonElement?.valueOf(name: String): String? =
    ((this as? JsonObject)?.get(name) as? JsonPrimitive)?.contentOrNull

/**
 * Both builders below produce entries of this two-key shape. For example, a row {"id": 7} and a
 * parameter id whose own value is 1 give {"paramName":"id","paramValue":"7"}; if the row has no
 * id, paramValue is "1".
 */
private fun parameter(name: String, value: String): JsonElement =
    JsonObject(mapOf("paramName" to JsonPrimitive(name), "paramValue" to JsonPrimitive(value)))

/**
 * The values that the event hands to the screen it opens: one per parameter, the clicked row's
 * value of that name, or the parameter's own value when the row has none.
 */
@Suppress("UnusedReceiverParameter")
fun EventUI.params(info: JsonElement, screenParameters: List<ScreensParameterUI>): List<JsonElement> =
    screenParameters.map { parameter(it.paramName, info.valueOf(it.paramName) ?: it.paramValue) }

/** A button's parameters as the values handed to the screen it opens. */
fun List<KeyValueUI>.toScreenParameter(): List<JsonElement> = map { parameter(it.key, it.value) }
