/*
 * Vector images as the lowered frames build them.
 */
package vectors

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

/** An image builder as the frames create it: name, size in dp, viewport; the rest at their defaults. */
class ImageBuilder(
    name: String, width: Float, height: Float, viewportWidth: Float, viewportHeight: Float,
    tint: Long, blendMode: Int, autoMirror: Boolean, defaults: Int,
) {
    private val builder = ImageVector.Builder(name, width.dp, height.dp, viewportWidth, viewportHeight)

    fun build(): ImageVector = builder.build()

    companion object {
        @JvmStatic
        fun addPath(image: ImageBuilder, nodes: List<PathNode>, fill: colors.SolidBrush) { image.builder.addPath(nodes, fill = fill.brush) }
    }
}
