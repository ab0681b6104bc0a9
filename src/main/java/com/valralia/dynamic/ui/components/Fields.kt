/*
 * Draws form inputs that each keep their value as text: a checkbox as "true" or "false", dates
 * through picker dialogs, and a dropdown over key/value items. Date and date-time fields share
 * PickerField, a read-only field with clear and pick buttons that shows a dialog while open is
 * set. The dialog reports through done, and only a non-null pick reaches onValueChange.
 * DatePickerDialog converts between the text and the picker's milliseconds in UTC, and
 * PickerDialog supplies the OK and Cancel buttons.
 */
package com.valralia.dynamic.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text_field.AppTextField
import com.valralia.dynamic.models.domain.base.KeyValueUI
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** A checkbox whose value is the text "true" or "false". */
@Composable
fun CheckBoxUIComponent(
    checked: String,
    label: String,
    isRequired: Boolean,
    isError: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean?) -> Unit,
) {
    // The label is a separate Text beside the box, so clicking the label does not toggle the
    // checkbox.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // toBoolean accepts "true" in any letter case and reads anything else, including empty
        // text, as unchecked.
        Checkbox(checked = checked.toBoolean(), onCheckedChange = onCheckedChange, enabled = enabled)
        // In error, the label takes the theme's error color.
        Text(
            if (isRequired) "$label *" else label,
            color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** A date as yyyy-MM-dd, picked in a dialog; clearing it gives null. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateUIComponent(
    value: String,
    label: String,
    isRequired: Boolean,
    isError: Boolean,
    enabled: Boolean,
    onValueChange: (String?) -> Unit,
) {
    // take(10) passes the picker only the yyyy-MM-dd part, so a stored date-time still opens on
    // its date.
    PickerField(value, label, isRequired, isError, enabled, onValueChange) { done ->
        DatePickerDialog(value.take(10), done)
    }
}

/** A date and time as yyyy-MM-dd HH:mm: a date, then a time, picked in dialogs; clearing gives null. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateTimeUIComponent(
    value: String,
    label: String,
    isRequired: Boolean,
    isError: Boolean,
    enabled: Boolean,
    onValueChange: (String?) -> Unit,
) {
    // This lambda is composed only while PickerField's open is set, so its date state starts again
    // from null each time the dialogs open.
    PickerField(value, label, isRequired, isError, enabled, onValueChange) { done ->
        var date by remember { mutableStateOf<String?>(null) }
        // Copied to a local val so the smart cast to non-null holds inside the lambdas below.
        val picked = date
        if (picked == null) {
            // Cancelling the date step ends the whole pick with null; a picked date moves on to
            // the time step.
            DatePickerDialog(value.take(10)) { if (it == null) done(null) else date = it }
        } else {
            // A fresh time state that is not read from value, so the stored time is not
            // preselected.
            val time = rememberTimePickerState()
            // For example, hour 9 and minute 5 give the picked date followed by " 09:05". Cancel
            // gives null, which PickerField ignores, so the old value stays.
            PickerDialog(onDone = { ok ->
                done(if (ok) "%s %02d:%02d".format(picked, time.hour, time.minute) else null)
            }) { TimePicker(state = time) }
        }
    }
}

/** Shows the selected item's value; value is the key of the selected item. */
@Composable
fun <T : KeyValueUI> DropDownUIComponent(
    value: String,
    label: String,
    isRequired: Boolean,
    isError: Boolean,
    enabled: Boolean,
    errorMessage: String,
    list: List<T>,
    onSelect: (T?) -> Unit,
) {
    // Whether the menu is showing; the flag lives only in this composition.
    var expanded by remember { mutableStateOf(false) }
    Box {
        // Shows the value of the item whose key equals value. When no item has that key, the raw
        // value is shown, and an empty value shows an empty field.
        AppTextField(
            text = list.find { it.key == value }?.value ?: value,
            onValueChange = {},
            label = label,
            isRequired = isRequired,
            enabled = enabled,
            isError = isError,
            readOnly = true,
        )
        // This clickable box is drawn over the read-only field, so it takes the clicks the field
        // would otherwise swallow; it opens the menu only when enabled.
        Box(Modifier.matchParentSize().clickable(enabled) { expanded = true })
        // Clicking outside closes the menu without calling onSelect.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Choosing an item closes the menu first, then hands the item itself to onSelect.
            list.forEach { item ->
                DropdownMenuItem(text = { AppText(item.value) }, onClick = {
                    expanded = false
                    onSelect(item)
                })
            }
        }
    }
    // errorMessage is shown below the field only while isError.
    if (isError) Text(errorMessage, color = MaterialTheme.colorScheme.error)
}

/** A read-only field that opens picker and takes what it picks; its clear button gives null. */
@Composable
private fun PickerField(
    value: String,
    label: String,
    isRequired: Boolean,
    isError: Boolean,
    enabled: Boolean,
    onValueChange: (String?) -> Unit,
    picker: @Composable (done: (String?) -> Unit) -> Unit,
) {
    // open is the only link between the field and its dialog, because picker is composed only
    // while it is true.
    var open by remember { mutableStateOf(false) }
    AppTextField(
        text = value,
        onValueChange = {},
        label = label,
        enabled = enabled,
        isRequired = isRequired,
        isError = isError,
        readOnly = true,
        trailingIcon = {
            Row {
                // The clear button appears only when value is non-empty, so an empty field offers
                // just the pick button.
                if (value.isNotEmpty()) {
                    IconButton(onClick = { onValueChange(null) }, enabled = enabled) {
                        Icon(Icons.Default.Clear, contentDescription = "Clear $label")
                    }
                }
                // The field itself is read-only and not clickable, so this button is the only way
                // to open the picker.
                IconButton(onClick = { open = true }, enabled = enabled) {
                    Icon(Icons.Default.DateRange, contentDescription = "Pick $label")
                }
            }
        },
    )
    if (open) {
        // open is reset before the value is passed on, so the dialog closes whether the user
        // picked or cancelled.
        picker { picked ->
            open = false
            // A null from the dialog means cancel, so the old value stays.
            if (picked != null) onValueChange(picked)
        }
    }
}

/** A date dialog; done gets the picked date as yyyy-MM-dd, or null when cancelled. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DatePickerDialog(initial: String, done: (String?) -> Unit) {
    val state = rememberDatePickerState(
        initialSelectedDateMillis = runCatching {
            // The picker counts days in UTC milliseconds, so the date is taken at midnight UTC;
            // using a local zone could shift it by a day.
            LocalDate.parse(initial).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
        }.getOrNull(),
    )
    // OK with no date selected also gives null. The milliseconds go back to a date through UTC,
    // the same zone used to set them.
    PickerDialog(onDone = { ok ->
        done(state.selectedDateMillis?.takeIf { ok }?.let { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString() })
    }) { DatePicker(state = state) }
}

@Composable
private fun PickerDialog(onDone: (Boolean) -> Unit, content: @Composable () -> Unit) {
    // Closing the dialog by clicking outside it or pressing back counts as Cancel.
    AlertDialog(
        onDismissRequest = { onDone(false) },
        confirmButton = { TextButton(onClick = { onDone(true) }) { AppText("OK") } },
        dismissButton = { TextButton(onClick = { onDone(false) }) { AppText("Cancel") } },
        text = content,
    )
}
