/*
 * Drives the start screen's customer grid. Each row opens its detail and Back returns to the list.
 * The Cards button opens its screen, and Export, an unknown action, only logs a warning.
 */
package com.valralia.features.dynamic.grid

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.valralia.TestApp
import com.valralia.showApp
import com.valralia.waitForGone
import com.valralia.waitForText
import org.junit.Rule
import org.junit.Test

class GridJobTest {
    @get:Rule
    val rule = createComposeRule()

    private fun openRow(name: String, other: String) {
        rule.onNodeWithText(name).performClick()
        rule.waitForText("Customer since")
        // The other row going away shows the list was left, so the name found next is on the
        // detail.
        rule.waitForGone(other)
        rule.waitForText(name)
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText(other)
    }

    @Test
    fun rowsAndButtonsOpenTheirScreensAndBackReturns() {
        rule.showApp("start", "Customers")
        rule.waitForText("Jonas Weber")
        openRow("Jonas Weber", "Anna Schmidt")
        openRow("Anna Schmidt", "Jonas Weber")
        rule.onNodeWithText("Cards").performClick()
        rule.waitForText("Cards 2D")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Export")
        rule.onNodeWithText("Export").performClick()
        // The handler in TestApp adds to warnings under this same lock, so the list is read under
        // it here.
        rule.waitUntil(15_000) { synchronized(TestApp.warnings) { "Action Not Found" in TestApp.warnings } }
        rule.waitForText("Anna Schmidt")
    }
}
