/*
 * Draws one 10dp indicator slot, showing a white dot when isFull is true and an empty spacer
 * otherwise.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun LoadingPlaceholder(isFull: Boolean) {
    if (isFull) {
        Box(modifier = Modifier.size(10.dp).background(Color.White, CircleShape))
    } else {
        // The spacer is the same size as the dot, so toggling isFull never shifts the layout
        // around it.
        Spacer(modifier = Modifier.size(10.dp))
    }
}
