/*
 * Vector images under the shortened names the lowered frames use.
 */
package n0

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

typealias f_2 = ImageVector

object e_2 {
    /** A builder as the frames create it: name, size in dp, viewport; the rest at their defaults. */
    operator fun invoke(
        name: String, width: Float, height: Float, viewportWidth: Float, viewportHeight: Float,
        tint: Long, blendMode: Int, autoMirror: Boolean, defaults: Int,
    ) = ImageVector.Builder(name, width.dp, height.dp, viewportWidth, viewportHeight)

    fun a(builder: ImageVector.Builder, nodes: List<PathNode>, fill: Brush) = builder.addPath(nodes, fill = fill)
}

fun ImageVector.Builder.b() = build()
