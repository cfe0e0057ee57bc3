/*
 * Vector images under the shortened names the lowered frames use.
 */
package n0

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

typealias f_2 = ImageVector

/** An image builder as the frames create it: name, size in dp, viewport; the rest at their defaults. */
class e_2(
    name: String, width: Float, height: Float, viewportWidth: Float, viewportHeight: Float,
    tint: Long, blendMode: Int, autoMirror: Boolean, defaults: Int,
) {
    private val builder = ImageVector.Builder(name, width.dp, height.dp, viewportWidth, viewportHeight)

    fun b(): ImageVector = builder.build()

    companion object {
        @JvmStatic
        fun a(image: e_2, nodes: List<PathNode>, fill: h0.V_2) { image.builder.addPath(nodes, fill = fill.brush) }
    }
}
