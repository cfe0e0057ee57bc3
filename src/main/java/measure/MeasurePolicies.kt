/*
 * The box and column measure policies the lowered frames use (internal to the layout library, so
 * written here).
 */
package measure

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.IntSize

object BoxMeasurePolicy {
    /** A box: every child measured within the box's bounds and placed by [alignment]. */
    fun of(alignment: Alignment, propagateMinConstraints: Boolean) = MeasurePolicy { measurables, constraints ->
        val childConstraints = if (propagateMinConstraints) constraints else constraints.copy(minWidth = 0, minHeight = 0)
        val placeables = measurables.map { it.measure(childConstraints) }
        val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = (placeables.maxOfOrNull { it.height } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            placeables.forEach { it.place(alignment.align(IntSize(it.width, it.height), IntSize(width, height), layoutDirection)) }
        }
    }
}

object ColumnMeasurePolicy {
    /** A column: children one under another, spaced by [arrangement] and aligned by [alignment]. */
    fun of(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        MeasurePolicy { measurables, constraints ->
            val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
            val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
            val height = placeables.sumOf { it.height }.coerceIn(constraints.minHeight, constraints.maxHeight)
            val tops = IntArray(placeables.size)
            with(arrangement) { arrange(height, IntArray(placeables.size) { placeables[it].height }, tops) }
            layout(width, height) {
                placeables.forEachIndexed { i, p -> p.place(alignment.align(p.width, width, layoutDirection), tops[i]) }
            }
        }
}

