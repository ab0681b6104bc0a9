package com.valralia

import androidx.compose.ui.test.junit4.v2.createComposeRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class StartScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun startScreenShowsItsNameAndItsGridRows() {
        rule.showApp("start", "Customers")
        rule.waitForText("Anna Schmidt")
        rule.waitForText("Jonas Weber")
        assertTrue(rule.texts("Custom content").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun webScreenShowsItsPage() {
        rule.showApp("web", "Help")
        rule.waitForText("https://www.example.com/help")
    }

    @Test
    fun customScreenShowsTheAppsContentAboveItsPanels() {
        rule.showApp("custom", "Custom")
        rule.waitForText("Custom content of the app")
        rule.waitForText("Anna Schmidt")
    }

    @Test
    fun unknownScreenStaysEmptyAndLogsTheServersAnswer() {
        TestApp.start()
        rule.setContent { App("no-such-screen") }
        rule.waitUntil(15_000) { synchronized(TestApp.warnings) { TestApp.warnings.any { "Unknown screen 'no-such-screen'" in it } } }
        assertTrue(rule.texts("Anna Schmidt").fetchSemanticsNodes().isEmpty())
    }
}
