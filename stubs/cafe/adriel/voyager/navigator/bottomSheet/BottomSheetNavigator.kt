// Stand-in for Voyager's bottom-sheet navigator, which no registry serves: only what the app calls.
// It shows the screen handed to show() in a material3 modal sheet, inside a Voyager Navigator of
// its own (so the screen's models are disposed when the sheet hides).
package cafe.adriel.voyager.navigator.bottomSheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator

val LocalBottomSheetNavigator = staticCompositionLocalOf<BottomSheetNavigator> {
    error("BottomSheetNavigator not provided")
}

/**
 * Only show and hide exist here. Voyager's BottomSheetNavigator is also the sheet's screen stack,
 * with push, pop and replace, and tells whether it is visible.
 */
class BottomSheetNavigator {
    var screen: Screen? by mutableStateOf(null)
        private set

    fun show(screen: Screen) {
        this.screen = screen
    }

    fun hide() {
        screen = null
    }
}

/** Hosts the sheet over content. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetNavigator(content: @Composable (BottomSheetNavigator) -> Unit) {
    val navigator = remember { BottomSheetNavigator() }
    CompositionLocalProvider(LocalBottomSheetNavigator provides navigator) {
        content(navigator)
        navigator.screen?.let { screen ->
            ModalBottomSheet(
                onDismissRequest = navigator::hide,
                sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            ) {
                Navigator(screen, key = "bottomSheet")
            }
        }
    }
}
