package com.valralia.features.dynamic.web

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.platform.webview.WebView

/** A WEB panel: its page fills the content. */
@Suppress("UnusedReceiverParameter")
@Composable
fun Screen.WebScreen(panel: PanelItemUI) {
    WebView(url = panel.screenPanelItem.url, modifier = Modifier.fillMaxSize())
}
