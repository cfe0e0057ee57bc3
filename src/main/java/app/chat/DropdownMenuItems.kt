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
    expanded: MutableState<Boolean>,
    ended: MutableState<Boolean>,
    position: MutableIntState,
    player: VideoPlayer,
    slider: MutableFloatState,
    dragging: MutableState<Boolean>,
    enabled: Boolean
): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(
        text = ChatComposables.firstMenuItemText,
        onClick = remember(expanded, ended, position, player, slider, dragging) {
            // remember keeps the action built here across recompositions and rebuilds it only when
            // one of the six keys changes; enabled is not a key because it only
            // drives the items' enabled flag.
            DropdownMenuAction(player, expanded, ended, position, slider, dragging, 1)
        },
        enabled = enabled
    )
    DropdownMenuItem(
        text = ChatComposables.secondMenuItemText,
        onClick = remember(expanded, ended, position, player, slider, dragging) {
            // Same arguments as the first item except the trailing 2, the only thing that tells
            // the two actions apart.
            DropdownMenuAction(player, expanded, ended, position, slider, dragging, 2)
        },
        enabled = enabled
    )
}
