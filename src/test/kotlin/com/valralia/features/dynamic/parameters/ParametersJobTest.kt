/*
 * Tests screen parameters through the app and through ScreenParametersScreenModel. In the app, a
 * Parameters sheet edits the values and Save reloads the screen's rows. The model checks required
 * values before it reports success.
 */
package com.valralia.features.dynamic.parameters

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.enums.FormType
import com.valralia.showApp
import com.valralia.waitForGone
import com.valralia.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ParametersJobTest {
    @get:Rule
    val rule = createComposeRule()

    private fun pickCity(city: String) {
        rule.onNodeWithText("City *").performClick()
        // Restricting the match to nodes inside a popup picks the dropdown's entry rather than the
        // field, which may already show a city.
        rule.onNode(hasText(city) and hasAnyAncestor(isPopup())).performClick()
    }

    @Test
    fun savedParametersReloadTheScreenWithTheirRows() {
        rule.showApp("params", "Customer search")
        rule.waitForText("Jonas Weber")
        rule.onNodeWithContentDescription("Parameters").performClick()
        rule.waitForText("Screen params")
        pickCity("Paris")
        rule.onNode(hasSetTextAction() and hasText("Visits")).performTextInput("7")
        // onNode needs exactly one match, so the sheet must hold a single toggleable control.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Save").performClick()
        rule.waitForGone("Screen params")
        rule.waitForText("Marie Dubois")
        // Marie Dubois appearing while Jonas Weber goes shows the saved values reached the screen
        // load. DynamicServer drops rows whose field differs from a non-blank parameter.
        rule.waitForGone("Jonas Weber")
    }

    @Test
    fun blankRequiredParameterOpensTheSheetWhichKeepsItUntilFilled() {
        rule.showApp("required", "Required city")
        // The sheet is expected to open by itself because the required city starts blank. No
        // Parameters tap happens here.
        rule.waitForText("Screen params")
        rule.onNodeWithText("Save").performClick()
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()
        rule.onNodeWithText("City is required").assertExists()
        rule.onNodeWithText("Screen params").assertExists()
        pickCity("Rome")
        rule.onNodeWithText("Save").performClick()
        rule.waitForGone("Screen params")
        rule.waitForText("Luca Rossi")
        rule.waitForGone("Jonas Weber")
    }

    @Test
    fun readOnlyDropdownParameterOffersNoItems() {
        val city = ScreensParameterUI(paramLabel = "City", isEditable = false, formType = FormType.DROPDOWN, items = listOf(KeyValueUI("Rome", "Rome")))
        rule.setContent { BottomSheetNavigator { Navigator(ScreenParametersScreen("city", listOf(city))) } }
        rule.onNodeWithText("City").performClick()
        // The tap on a non-editable dropdown may still react, but the test requires that its items
        // never show.
        rule.onNode(hasText("Rome") and hasAnyAncestor(isPopup())).assertDoesNotExist()
    }

    @Test
    fun saveMarksBlankRequiredParametersAndSucceedsOnceAllAreFilled() = runBlocking {
        val model = ScreenParametersScreenModel()
        model.setParams(
            listOf(
                ScreensParameterUI(isRequired = true),
                ScreensParameterUI(),
                ScreensParameterUI(isRequired = true, paramValue = "  "),
            ),
        )
        // Waiting for all three parameters makes sure save sees them rather than an earlier empty
        // state.
        model.stateFlow.first { it.screenParameters.size == 3 }
        model.save()
        val errors = withTimeout(5_000) { model.stateFlow.first { it.errors.isNotEmpty() }.errors }
        // 0 is required and unset, 1 is optional, and 2 is required and only spaces. So a
        // whitespace-only value counts as blank.
        assertEquals(mapOf(0 to true, 1 to false, 2 to true), errors)
        model.setParam(0, "a")
        model.setParam(2, "b")
        // save runs only once the last setParam is in the state, so it checks the filled values.
        model.stateFlow.first { it.screenParameters[2].paramValue == "b" }
        model.save()
        // withTimeout makes a missing Success fail the test instead of hanging it.
        assertEquals(ScreenParametersEvent.Success, withTimeout(5_000) { model.sideEffectFlow.first() })
    }
}
