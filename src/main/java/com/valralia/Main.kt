/*
 * Starts the desktop app. It registers the server client, the use cases and the custom content
 * with Koin, then opens a window whose content is App. main must call startKoin before
 * application, because objects such as CoilImageLoader look the client up in Koin. App keeps the
 * dark-theme flag in a MutableState and hands it down through LocalThemeIsDark, so any composable
 * below can flip it and MaterialTheme switches color scheme. The navigator starts on a
 * DynamicScreen for the start screen id, inside a BottomSheetNavigator so screens can open sheets.
 */
package com.valralia

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.core.theme.LocalThemeIsDark
import com.valralia.designsystem.text.AppText
import com.valralia.dynamic.data.DynamicClient
import com.valralia.dynamic.domain.usecase.offline.OfflineActionUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadFormItemsUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadQRInfoUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.models.enums.BorderStyle
import com.valralia.dynamic.ui.container.CardUIContainer
import com.valralia.dynamic.ui.content.custom.CustomContainerManager
import com.valralia.features.dynamic.DynamicScreen
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** The app's own content for screens that show custom content. */
class AppCustomContainerManager : CustomContainerManager {
    @Composable
    override fun CustomScreenContent() {
        // The border style is passed as BorderStyle's id string, not as the enum constant.
        CardUIContainer(Modifier.padding(horizontal = 8.dp), BorderStyle.BORDER_2D.id) {
            AppText("Custom content of the app", Modifier.padding(16.dp), MaterialTheme.typography.titleMedium)
        }
    }
}

/** The client at serverUrl, the use cases and the app's custom content. */
fun appModule(serverUrl: String) = module {
    // single: one DynamicClient, and so one HttpClient, is shared by every use case and by
    // CoilImageLoader.
    single { DynamicClient(serverUrl) }
    // The use cases are factories, so each get() builds a new one around the shared client.
    factory { LoadScreenUseCase(get()) }
    factory { LoadFormItemsUseCase(get()) }
    factory { LoadQRInfoUseCase(get()) }
    factory { OfflineActionUseCase(get()) }
    // Bound under the CustomContainerManager interface, so lookups by that type get the app's
    // content.
    single<CustomContainerManager> { AppCustomContainerManager() }
}

/** The window's content: the theme, the bottom sheet and the navigator on the start screen. */
@Composable
fun App(startScreenId: String) {
    // The system theme only gives the start value, because remember keeps the state across
    // recompositions. A later system change does not override a choice made through
    // LocalThemeIsDark.
    val systemDark = isSystemInDarkTheme()
    val isDark = remember { mutableStateOf(systemDark) }
    MaterialTheme(colorScheme = if (isDark.value) darkColorScheme() else lightColorScheme()) {
        // The MutableState itself is provided, not its value, so readers below can also write it.
        CompositionLocalProvider(LocalThemeIsDark provides isDark) {
            Surface {
                BottomSheetNavigator {
                    Navigator(DynamicScreen(startScreenId, "", ""))
                }
            }
        }
    }
}

/** Settings: app.server (the server's address), the start screen id as the first argument or app.startScreen. */
fun main(args: Array<String>) {
    // Koin starts before the window opens, so every later lookup finds the module. The app.server
    // property sets the server's address.
    startKoin { modules(appModule(System.getProperty("app.server", "http://localhost:8090"))) }
    // A command-line argument wins over the app.startScreen property; with neither, the id is
    // "start".
    val startScreenId = args.firstOrNull() ?: System.getProperty("app.startScreen", "start")
    application {
        // Closing the window ends the whole application.
        Window(onCloseRequest = ::exitApplication, title = "Dynamic screens") { App(startScreenId) }
    }
}
