/*
 * Checks how event parameters are built for the next screen. A row field named like a parameter
 * supplies that parameter's value, and a button's key-value pairs pass through unchanged.
 */
package com.valralia.dynamic.ext

import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.EventUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Test

class ParamsTest {
    private fun handed(values: List<JsonElement>) = values.map { it.valueOf("paramName") to it.valueOf("paramValue") }

    @Test
    fun paramsTakeTheRowsValueElseTheParametersOwn() {
        val row = Json.parseToJsonElement("""{"id": "7", "name": "Ada"}""")
        val parameters = listOf(ScreensParameterUI(paramName = "id", paramValue = "1"), ScreensParameterUI(paramName = "city", paramValue = "Rome"))
        // The row's id 7 replaces the parameter's own 1. The row has no city, so Rome stays.
        assertEquals(listOf("id" to "7", "city" to "Rome"), handed(EventUI().params(row, parameters)))
    }

    @Test
    fun buttonParametersAreHandedAsTheyAre() {
        assertEquals(listOf("code" to "C-1"), handed(listOf(KeyValueUI("code", "C-1")).toScreenParameter()))
    }
}
