/*
 * Gives screen models a common base: an Orbit container bound to screenModelScope, so its intents
 * end when Voyager disposes the model. It adds two flows of its own, a busy flag and the last
 * error message. Subclasses run their work through launchOperation, which raises status around the
 * call and stores a failure as the error instead of letting it escape. reduceLocal changes state
 * directly without that bookkeeping.
 */
package com.valralia.core.architecture

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import java.util.logging.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.container
import org.orbitmvi.orbit.syntax.IntentContext

/**
 * A Voyager screen model that holds an Orbit container of state S and side effects E, with the
 * status of its running operation and its last error.
 */
abstract class BaseScreenModel<S : Any, E : Any>(initState: S) :
    ScreenModel, ContainerHost<S, E>, KoinComponent {
    /**
     * Built at construction in screenModelScope, so the container lives exactly as long as the
     * screen model.
     */
    override val container: Container<S, E> = screenModelScope.container(initState)

    val stateFlow: StateFlow<S> get() = container.stateFlow
    val sideEffectFlow: Flow<E> get() = container.sideEffectFlow

    private val mutableStatus = MutableStateFlow(false)

    /** True while an operation runs. */
    val status: StateFlow<Boolean> = mutableStatus

    private val mutableError = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = mutableError

    /** Runs operation, then success with its result; a failure is kept as the model's error. */
    suspend fun <T> launchOperation(
        operation: suspend CoroutineScope.() -> T,
        success: suspend (T) -> Unit = {},
    ) {
        mutableStatus.value = true
        try {
            // coroutineScope waits for every child that operation starts, so a failure in any
            // async inside it reaches the catches below, and success runs only after all of them
            // end. An exception thrown by success is caught the same way.
            success(coroutineScope { operation() })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // An exception without a message falls back to its toString, so a failure always
            // leaves a non-null error.
            setError(e.message ?: e.toString())
        } finally {
            // finally clears status on success, failure and cancellation alike.
            mutableStatus.value = false
        }
    }

    /**
     * Runs reduce inside an Orbit intent; the returned Job lets a caller wait for the new state.
     */
    fun reduceLocal(reducer: IntentContext<S>.() -> S): Job = intent { reduce(reducer) }

    fun setError(message: String) {
        mutableError.value = message
        // Each error is also logged as a warning under the subclass's class name.
        Logger.getLogger(javaClass.name).warning(message)
    }
}
