/*
 * Passes a result from a bottom sheet back to the screen that opened it. The opener registers a
 * ResultListener under a unique key, and the sheet calls hideWithResult with that key. results is
 * a snapshot state map, so writing to it recomposes the listener, which then takes the value out.
 */
package com.valralia.core.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import java.util.UUID

/** Results handed on by hideWithResult, by key, until their listener takes them. */
private val results = mutableStateMapOf<String, Any?>()

/** A key of its own for the calling composable, kept while it stays on the stack. */
@Composable
fun generateUniqueKey(): State<String> = rememberSaveable { mutableStateOf(UUID.randomUUID().toString()) }

/** Calls onResult with each value handed on under key. */
@Composable
fun ResultListener(key: String, onResult: (Any?) -> Unit) {
    // rememberUpdatedState lets the effect call the latest onResult without restarting when the
    // lambda changes.
    val callback by rememberUpdatedState(onResult)
    // Reading containsKey during composition subscribes to the map, so a new entry under key
    // recomposes here and turns pending true.
    val pending = results.containsKey(key)
    LaunchedEffect(key, pending) {
        // remove takes the value out, so each result is delivered once; a stored null is delivered
        // as null.
        if (pending) callback(results.remove(key))
    }
}

/** Hides the sheet and hands value to the ResultListener of key. */
fun BottomSheetNavigator.hideWithResult(key: String, value: Any?) {
    // The value is stored before hide, so it is already waiting when the opener recomposes.
    results[key] = value
    hide()
}
