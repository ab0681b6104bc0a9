package com.valralia.dynamic.ui.content

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text_field.AppTextField
import com.valralia.dynamic.ext.valueOf
import com.valralia.dynamic.models.domain.screen.ControlUI
import com.valralia.dynamic.models.domain.screen.FormDefinitionUI
import com.valralia.dynamic.models.enums.FormType
import com.valralia.dynamic.ui.components.CheckBoxUIComponent
import com.valralia.dynamic.ui.components.DateTimeUIComponent
import com.valralia.dynamic.ui.components.DateUIComponent
import com.valralia.dynamic.ui.components.DropDownUIComponent
import com.valralia.features.dynamic.form.FormValue
import kotlinx.serialization.json.JsonElement

/** A control's label and the row's value of it. */
@Composable
fun DynamicTitleDescriptionContent(uiControl: ControlUI, jsonData: JsonElement) {
    Row {
        AppText("${uiControl.label}: ", style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold))
        AppText(jsonData.valueOf(uiControl.name).orEmpty(), style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * One form field drawn by its FormType, its first value taken from info. Each edit goes to
 * onValueChange; a DROPDOWN with a query and no items asks callQuery for them, and a QR field's
 * code, typed and sent with its button (the camera is a device that is not here), goes to callQuery.
 */
@Composable
fun DynamicFormContent(
    info: JsonElement?,
    form: FormDefinitionUI,
    isError: Boolean,
    onValueChange: (FormValue) -> Unit,
    callQuery: (FormDefinitionUI, String) -> Unit,
) {
    var value by remember(info, form.name) { mutableStateOf(info.valueOf(form.name).orEmpty()) }
    val change = { text: String? ->
        value = text.orEmpty()
        onValueChange(FormValue(form.name, value))
    }
    val keyboard = when (form.formType) {
        FormType.INTEGER -> KeyboardOptions(keyboardType = KeyboardType.Number)
        FormType.NUMBER -> KeyboardOptions(keyboardType = KeyboardType.Decimal)
        else -> KeyboardOptions.Default
    }
    when (form.formType) {
        FormType.DATE -> DateUIComponent(value, form.label, form.isRequired, isError, form.isEditable, change)
        FormType.DATETIME -> DateTimeUIComponent(value, form.label, form.isRequired, isError, form.isEditable, change)
        FormType.CHECKBOX -> CheckBoxUIComponent(value, form.label, form.isRequired, isError, form.isEditable) {
            change(it.toString())
        }
        FormType.DROPDOWN -> {
            LaunchedEffect(form.query) {
                if (form.items.isEmpty() && form.query.isNotBlank()) callQuery(form, value)
            }
            DropDownUIComponent(value, form.label, form.isRequired, isError, form.isEditable, "${form.label} is required", form.items) {
                change(it?.key)
            }
        }
        FormType.QR -> AppTextField(value, change, form.label, form.isEditable, form.isRequired, isError, trailingIcon = {
            IconButton(onClick = { callQuery(form, value) }) {
                Icon(Icons.Default.QrCodeScanner, contentDescription = "Find ${form.label}")
            }
        })
        else -> AppTextField(value, change, form.label, form.isEditable, form.isRequired, isError, keyboard)
    }
}
