/*
 * Builds a composable ColumnScope lambda holding a dropdown menu's content, which the caller runs
 * inside its menu.
 */
package app.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Content of a dropdown menu: two items sharing the same enabled flag.
fun dropdownMenuItems(
    folders: MutableState<Boolean>,
    saved: MutableState<Boolean>,
    theme: MutableIntState,
    rename: VideoPlayer,
    canRenameFolder: MutableFloatState,
    canMoveSelectedToSelectedFolder: MutableState<Boolean>,
    canOpenQuickSettings: Boolean
): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(
        text = ChatComposables.firstMenuItemText,
        onClick = remember(folders, saved, theme, rename, canRenameFolder, canMoveSelectedToSelectedFolder) {
            // remember keeps the action built here across recompositions and rebuilds it only when
            // one of the six keys changes; canOpenQuickSettings is not a key because it only
            // drives enabled.
            DropdownMenuAction(rename, folders, saved, theme, canRenameFolder, canMoveSelectedToSelectedFolder, 1)
        },
        enabled = canOpenQuickSettings
    )
    DropdownMenuItem(
        text = ChatComposables.secondMenuItemText,
        onClick = remember(folders, saved, theme, rename, canRenameFolder, canMoveSelectedToSelectedFolder) {
            // Same arguments as the first item except the trailing 2, the only thing that tells
            // the two actions apart.
            DropdownMenuAction(rename, folders, saved, theme, canRenameFolder, canMoveSelectedToSelectedFolder, 2)
        },
        enabled = canOpenQuickSettings
    )
}
