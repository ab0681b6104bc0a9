// Stand-in for the web-page renderer, which is not here: it shows the address it was given.
package com.valralia.platform.webview

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valralia.designsystem.text.AppText

@Composable
fun WebView(url: String, modifier: Modifier = Modifier) {
    Box(modifier.padding(8.dp).border(1.dp, MaterialTheme.colorScheme.outline), contentAlignment = Alignment.Center) {
        // Nothing is loaded or run; the url only shows as text.
        AppText(url)
    }
}
