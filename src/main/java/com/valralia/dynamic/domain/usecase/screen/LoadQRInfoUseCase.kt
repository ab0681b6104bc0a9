/*
 * Looks up a scanned code on the server, running the blocking call on the IO dispatcher.
 */
package com.valralia.dynamic.domain.usecase.screen

import com.valralia.dynamic.data.DynamicClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.serialization.json.JsonElement

/** The record of table whose field holds the scanned code. */
class LoadQRInfoUseCase(private val client: DynamicClient) {
    /**
     * table and field name where the code is searched for; code is the scanned text.
     */
    data class Params(val table: String, val field: String, val code: String)

    /**
     * The reply stays a raw JSON element, so its fields can be read by name with valueOf.
     */
    suspend operator fun invoke(scope: CoroutineScope, params: Params): JsonElement =
        scope.async(Dispatchers.IO) { client.qrInfo(params.table, params.field, params.code) }.await()
}
