/*
 * Draws the bars and icons of dynamic screens. AppToolbar lays out a navigation slot, a title and
 * an end slot in one row, and the icon composables fit into those slots. BackIcon and CloseIcon
 * act on the navigators that App provides through composition locals, so they only work beneath
 * them. ToolbarUIComponent draws a panel's title in a smaller style.
 */
package com.valralia.dynamic.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.designsystem.text.AppText

/** The top bar: the navigation icon, the title and the end content. */
@Composable
fun AppToolbar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    endToolbarComposable: @Composable () -> Unit = {},
) {
    // primaryContainer sets the bar's background, and the Surface gives text and icons the
    // matching content color.
    Surface(color = MaterialTheme.colorScheme.primaryContainer) {
        // heightIn keeps the bar at least 56 dp tall while still letting a large title make it
        // taller.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            navigationIcon()
            // weight(1f) gives the title all the room the two slots leave, which keeps the end
            // content at the right edge; a long title wraps rather than pushing the slots out.
            AppText(
                title,
                modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                style = MaterialTheme.typography.titleLarge,
            )
            endToolbarComposable()
        }
    }
}

/** Pops the current screen. */
@Composable
fun BackIcon() {
    // currentOrThrow fails when no Navigator is above, so BackIcon must sit inside one.
    val navigator = LocalNavigator.currentOrThrow
    IconButton(onClick = { navigator.pop() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}

/** Hides the bottom sheet. */
@Composable
fun CloseIcon() {
    val bottomSheetNavigator = LocalBottomSheetNavigator.current
    IconButton(onClick = { bottomSheetNavigator.hide() }) {
        Icon(Icons.Default.Close, contentDescription = "Close")
    }
}

/**
 * A button with the tune icon; onClick decides what it does.
 */
@Composable
fun ParametersIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.Default.Tune, contentDescription = "Parameters")
    }
}

/** A panel's title; headerStyle is the guid of its header style, which the server sends with it. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ToolbarUIComponent(title: String, headerStyle: String, modifier: Modifier = Modifier) {
    // Uses titleMedium, one step below the titleLarge of the screen's toolbar.
    AppText(title, modifier = modifier, style = MaterialTheme.typography.titleMedium)
}
