/*
 * Tests the form panel through the app against DynamicServer and through FormViewModel directly.
 * The UI tests open a customer's detail from the start list and edit fields found by label. They
 * then check what shows after Save, a dropdown pick or a code lookup. The model test saves and
 * reads the row back through the client.
 */
package com.valralia.features.dynamic.form

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.TestApp
import com.valralia.dynamic.data.DynamicClient
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.ext.valueOf
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.FormDefinitionUI
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreenPanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.features.dynamic.DynamicScreen
import com.valralia.showApp
import com.valralia.waitForGone
import com.valralia.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.GlobalContext

class FormJobTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * hasSetTextAction limits the match to editable fields, so a label that also shows as plain
     * text elsewhere does not make the match ambiguous.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    private fun openDetail(name: String) {
        rule.showApp("start", "Customers")
        rule.waitForText(name)
        rule.onNodeWithText(name).performClick()
        rule.waitForText("Customer since")
    }

    @Test
    fun editedFieldsAreSavedAndTheListShowsThem() {
        openDetail("Luca Rossi")
        // performTextInput adds to the text already in the field, so each field is cleared first.
        field("Balance").performTextClearance()
        field("Balance").performTextInput("77.5")
        field("Visits").performTextClearance()
        field("Visits").performTextInput("9")
        rule.onNodeWithText("Save").performClick()
        // Export is a button on the list screen, so seeing it means the save returned to the list.
        rule.waitForText("Export")
        rule.waitForText("77.5")
    }

    @Test
    fun blankRequiredFieldBlocksTheSaveAndLookUpsFillTheForm() {
        openDetail("Jonas Weber")
        field("Name *").performTextClearance()
        rule.onNodeWithText("Save").performClick()
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()
        rule.onNodeWithText("City").performClick()
        // Matching inside a popup picks the dropdown's Madrid entry, not any other Madrid text on
        // the screen.
        rule.onNode(hasText("Madrid") and hasAnyAncestor(isPopup())).assertExists().performClick()
        field("Code").performTextClearance()
        field("Code").performTextInput("C-003")
        rule.onNodeWithContentDescription("Find Code").performClick()
        rule.waitForText("Marie Dubois")
        // The lookup by C-003 is expected to load that record into the form, so the old customer's
        // name must disappear.
        rule.waitForGone("Jonas Weber")
    }

    @Test
    fun twoDetailsOfOneScreenEachShowTheirOwnCustomer() {
        TestApp.start()
        // Both details use the same screen id with a different id parameter: 4 is expected to show
        // Luca Rossi and 3 to show Marie Dubois.
        fun detail(id: String) = DynamicScreen("customer-detail", "", """[{"paramName": "id", "paramValue": "$id"}]""")
        lateinit var navigator: Navigator
        // The navigator is captured during composition, so it is only used after waitForText shows
        // the first screen has composed.
        rule.setContent { BottomSheetNavigator { Navigator(detail("4")) { navigator = it; CurrentScreen() } } }
        rule.waitForText("Luca Rossi")
        rule.runOnIdle { navigator.push(detail("3")) }
        rule.waitForText("Marie Dubois")
        // After pop, the first detail must still show its own customer and nothing of the
        // second's. This fails if the two instances share state.
        rule.runOnIdle { navigator.pop() }
        rule.waitForText("Luca Rossi")
        rule.waitForGone("Marie Dubois")
    }

    @Test
    fun saveSendsTheParametersAndFieldsIntoThePanelsTable() = runBlocking {
        TestApp.start()
        val model = FormViewModel()
        val definitions = listOf(FormDefinitionUI("item", isRequired = true), FormDefinitionUI("amount"))
        val row = Json.decodeFromString<JsonElement>("""{"item": "", "amount": "3"}""")
        model.initFormValues(PanelItemUI(jsonData = listOf(row), screenPanelItem = ScreenPanelItemUI(formDefinition = definitions, offlineMainTableSysObjectsGuid = "orders")))
        val save = ButtonUI(actionTypesGuid = ActionType.Save.actionType)
        val code = listOf(ScreensParameterUI(paramName = "code", paramValue = "C-777"))
        model.onClick(save, code)
        // The first Save must fail with only item flagged, since item is required and blank while
        // amount is optional.
        assertEquals(mapOf("item" to true), withTimeout(5_000) { model.stateFlow.first { it.errors.isNotEmpty() }.errors })
        model.onValueChange(FormValue("item", "Kettle"))
        model.onClick(save, code)
        assertEquals(FormSideEffect.Saved, withTimeout(5_000) { model.sideEffectFlow.first() })
        val client = GlobalContext.get().get<DynamicClient>()
        // Reading the orders screen back through the client checks that the saved row reached the
        // server's table, not just the model's state.
        val orders = client.loadScreen(LoadScreenUseCase.Params("orders", "", """[{"paramName": "code", "paramValue": "C-777"}]""", "", emptyList()))
        assertEquals(listOf("Kettle" to "3"), orders.panels.single().jsonData.map { it.valueOf("item") to it.valueOf("amount") })
    }
}
