/*
 * The labels of the video player's menu (DropdownMenuItems): ten seconds back and forward.
 */
package app.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ChatComposables {
    val firstMenuItemText: @Composable () -> Unit = { Text("Назад на 10 секунд") }
    val secondMenuItemText: @Composable () -> Unit = { Text("Вперёд на 10 секунд") }
}
