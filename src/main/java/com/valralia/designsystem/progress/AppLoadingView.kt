/*
 * Shows a circular progress indicator that screen readers announce as Loading.
 */
package com.valralia.designsystem.progress

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

@Composable
fun AppLoadingView(modifier: Modifier = Modifier) {
    // The semantics are added after the caller's modifier, so the caller's placement still
    // applies.
    CircularProgressIndicator(modifier = modifier.semantics { contentDescription = "Loading" })
}
