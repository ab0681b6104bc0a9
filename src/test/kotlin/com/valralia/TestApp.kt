/*
 * Holds the setup every test shares: one DynamicServer on a free port, Koin pointed at that
 * server's address, and a handler on the root logger. The helpers below start that setup and show
 * App. They then poll the semantics tree by substring until a text appears or disappears, and fail
 * after 15 seconds.
 */
package com.valralia

import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import com.valralia.stubs.server.DynamicServer
import java.nio.file.Path
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/** One server stand-in on a free port and Koin for all the tests of a run. */
object TestApp {
    /**
     * Port 0 lets the system pick a free port. The relative path resolves against the working
     * directory, so tests must run from the project root.
     */
    val server: DynamicServer by lazy { DynamicServer(Path.of("stubs/server/data.json"), 0).start() }

    /** The warnings logged since the run began. */
    val warnings = mutableListOf<String>()

    @Synchronized
    fun start() {
        // Koin is global to the JVM, so only the first call starts it and adds the handler.
        // @Synchronized stops two tests from both passing this check at once.
        if (GlobalContext.getOrNull() == null) {
            startKoin { modules(appModule("http://127.0.0.1:${server.port}")) }
            Logger.getLogger("").addHandler(object : Handler() {
                override fun publish(record: LogRecord) { synchronized(warnings) { warnings += record.message } }
                override fun flush() {}
                override fun close() {}
            })
        }
    }
}

/** Shows the app's root composable on screenId and waits for the screen's name. */
fun ComposeContentTestRule.showApp(screenId: String, name: String) {
    TestApp.start()
    setContent { App(screenId) }
    waitForText(name)
}

fun ComposeContentTestRule.texts(text: String): SemanticsNodeInteractionCollection =
    onAllNodesWithText(text, substring = true)

fun ComposeContentTestRule.waitForText(text: String) = waitUntil(15_000) { texts(text).fetchSemanticsNodes().isNotEmpty() }

fun ComposeContentTestRule.waitForGone(text: String) = waitUntil(15_000) { texts(text).fetchSemanticsNodes().isEmpty() }

fun ComposeContentTestRule.waitForDescription(description: String) =
    waitUntil(15_000) { onAllNodesWithContentDescription(description, substring = true).fetchSemanticsNodes().isNotEmpty() }
