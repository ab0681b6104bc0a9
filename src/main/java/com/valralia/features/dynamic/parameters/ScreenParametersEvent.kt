/*
 * One-off events from the screen model; Success signals that every parameter passed validation.
 */
package com.valralia.features.dynamic.parameters

sealed interface ScreenParametersEvent {
    object Success : ScreenParametersEvent
}
