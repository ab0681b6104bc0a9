/*
 * Shows a full-width, single-line outlined text field with the app's label, and passes its state
 * and callbacks straight through.
 */
package com.valralia.designsystem.text_field

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valralia.designsystem.text.AppText

/** A text field whose label carries a star when the value is required. */
@Composable
fun AppTextField(
    text: String,
    onValueChange: (String) -> Unit,
    label: String,
    enabled: Boolean = true,
    isRequired: Boolean = false,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    readOnly: Boolean = false,
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    // The field keeps no text of its own: the caller must feed each new value back through text,
    // or typing shows nothing. The label "Name" becomes "Name *" when isRequired.
    OutlinedTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { AppText(if (isRequired) "$label *" else label) },
        enabled = enabled,
        readOnly = readOnly,
        isError = isError,
        keyboardOptions = keyboardOptions,
        trailingIcon = trailingIcon,
        singleLine = true,
    )
}
