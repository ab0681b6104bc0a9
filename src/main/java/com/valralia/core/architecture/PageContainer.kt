/*
 * Lays out a page as a column of top bar, body and bottom bar. While isLoading, the loading view
 * is drawn over the body. The body can shrink to its content yet never pushes the bottom bar off
 * screen.
 */
package com.valralia.core.architecture

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.valralia.designsystem.progress.AppLoadingView

/**
 * A page: the top bar, the body with the loading view over it while isLoading, and the bottom bar.
 * The body takes the room the bars leave; it scrolls when isScrollable.
 */
@Composable
fun PageContainer(
    isLoading: Boolean = false,
    isScrollable: Boolean = false,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    body: @Composable () -> Unit = {},
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        topBar()
        // With weight(1f, fill = false) the box takes at most the height the bars leave, and less
        // when its content is shorter, so the bottom bar sits right under short content.
        Box(
            modifier = Modifier.weight(1f, fill = false)
                .verticalScroll(isScrollable, rememberScrollState()),
        ) {
            body()
            // The loading view is drawn after body in the same Box, so it lies on top; the body
            // stays composed underneath.
            if (isLoading) {
                AppLoadingView(modifier = Modifier.align(Alignment.Center))
            }
        }
        bottomBar()
    }
}

/**
 * When hasScroll is false, the receiver is returned unchanged, so callers can chain this without a
 * branch.
 */
private fun Modifier.verticalScroll(hasScroll: Boolean, scroll: ScrollState) = if (hasScroll)
    this.verticalScroll(scroll) else
    this
