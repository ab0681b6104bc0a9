/*
 * Wraps the Material buttons with the app's text, and draws an icon button on a filled circle.
 */
package com.valralia.designsystem.buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.valralia.designsystem.text.AppText

/**
 * A filled button whose label goes through AppText.
 */
@Composable
fun AppButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier) { AppText(text) }
}

/**
 * Same as AppButton, in the lower-emphasis tonal style.
 */
@Composable
fun AppTonalButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    FilledTonalButton(onClick = onClick, modifier = modifier) { AppText(text) }
}

/** An icon on a round background; the icon's name describes it. */
@Composable
fun AppIconButton(image: ImageVector, background: Color, onClick: () -> Unit) {
    // padding comes before background, so the 4 dp gap lies outside the circle and the circle is 8
    // dp narrower than the button.
    IconButton(onClick = onClick, modifier = Modifier.padding(4.dp).background(background, CircleShape)) {
        // The vector's name serves as the description that screen readers announce.
        Icon(image, contentDescription = image.name)
    }
}
