/*
 * Fetches a dropdown's items for the caller's scope, running the blocking request on the IO
 * dispatcher.
 */
package com.valralia.dynamic.domain.usecase.screen

import com.valralia.dynamic.data.DynamicClient
import com.valralia.dynamic.models.domain.base.KeyValueUI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** A form field's items, from the server's answer to the field's query. */
class LoadFormItemsUseCase(private val client: DynamicClient) {
    /**
     * The reply is decoded as a list of key/value pairs; await rethrows a failed request in the
     * caller.
     */
    suspend operator fun invoke(scope: CoroutineScope, query: String): List<KeyValueUI> =
        scope.async(Dispatchers.IO) { client.formItems(query) }.await()
}
