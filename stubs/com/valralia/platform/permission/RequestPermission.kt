// Stand-in for the device's permission dialog: a desktop has none, so the permission is granted
// at once.
package com.valralia.platform.permission

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

enum class PermissionState { ACCESS_FINE_LOCATION }

@Suppress("UNUSED_PARAMETER")
@Composable
fun RequestPermission(
    permissionState: PermissionState,
    showDeniedDialog: Boolean,
    titleDenied: String,
    messageDenied: String,
    onResult: (Boolean) -> Unit,
) {
    // The denied-dialog arguments are never used, since nothing is ever denied.
    LaunchedEffect(permissionState) { onResult(true) }
}
