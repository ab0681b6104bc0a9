/*
 * Sends a form's values to the server's save call on the IO dispatcher and returns the server's
 * reply.
 */
package com.valralia.dynamic.domain.usecase.offline

import com.valralia.dynamic.data.DynamicClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Runs a form's save action: the values go into the panel's offline main table, where the server
 * updates the record with the same id or adds one. Returns the saved record.
 */
class OfflineActionUseCase(private val client: DynamicClient) {
    /**
     * values maps field names to text; every value is sent as a JSON string, numbers and booleans
     * included.
     */
    data class Params(val table: String, val values: Map<String, String>)

    /**
     * The call runs as a child of scope on Dispatchers.IO, so the blocking request never holds the
     * caller's thread, and await rethrows its failure to the caller.
     */
    suspend operator fun invoke(scope: CoroutineScope, params: Params): JsonElement =
        scope.async(Dispatchers.IO) {
            client.save(params.table, JsonObject(params.values.mapValues { JsonPrimitive(it.value) }))
        }.await()
}
