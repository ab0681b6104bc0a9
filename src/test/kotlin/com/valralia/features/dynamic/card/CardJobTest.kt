/*
 * Tests card panels through the app against DynamicServer. It also calls directly the helper that
 * picks a card's text for each position and the loader for a card's background image.
 */
package com.valralia.features.dynamic.card

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.valralia.TestApp
import com.valralia.dynamic.image.CoilImageLoader
import com.valralia.dynamic.models.domain.screen.CardDefinitionUI
import com.valralia.dynamic.models.domain.screen.ControlUI
import com.valralia.dynamic.ui.layouts.positionValues
import com.valralia.showApp
import com.valralia.texts
import com.valralia.waitForGone
import com.valralia.waitForText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import java.util.Base64

class CardJobTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun tappedCardOpensItsRowsScreen() {
        rule.showApp("cards", "Cards 2D")
        rule.waitForText("Office chair")
        rule.texts("Office chair").onFirst().performClick()
        rule.waitForText("Product")
        // Desk lamp going away shows the card list is off screen, so the Office chair found next
        // belongs to the opened screen.
        rule.waitForGone("Desk lamp")
        rule.waitForText("Office chair")
    }

    @Test
    fun positionsShowVisibleControlsValuesAndStayEmptyOtherwise() {
        val card = CardDefinitionUI(positions = listOf("name", "secret", "gone"))
        val controls = listOf(ControlUI("name"), ControlUI("secret", isHidden = true))
        val row = Json.parseToJsonElement("""{"name": "Lamp", "secret": "x", "gone": "y"}""")
        // Expected per position: name's control is visible, so Lamp. Secret's control is hidden
        // and gone has no control, so both are empty. The fourth slot has no position at all, so
        // it is empty too.
        assertEquals(listOf("Lamp", "", "", ""), positionValues(card, controls, row, 4))
    }

    @Test
    fun imageBackgroundIsTheServersFileAsBase64() = runBlocking {
        TestApp.start()
        val file = String(Base64.getDecoder().decode(CoilImageLoader.loadImage("bg-image")))
        assertTrue(file.startsWith("<svg"))
    }
}
