/*
 * A scrollable node found by collectScrollCandidates, with its depth, viewport and coordinates;
 * and the semantics-node reads the walk makes, answered from the node's public semantics: its
 * children, its layout coordinates and its configuration.
 */
package app.voice

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.unit.IntRect

/** Прокручиваемый узел, найденный при обходе семантики. */
class ScrollCaptureCandidate(
    val node: SemanticsNode,
    val depth: Int,
    val viewportBoundsInWindow: IntRect,
    val coordinates: LayoutCoordinates
)

/** Children of the node (the three flags keep their default meaning: none of them included). */
fun SemanticsNode.getChildren(
    includeReplacedSemantics: Boolean,
    includeFakeNodes: Boolean,
    includeDeactivatedNodes: Boolean
): List<SemanticsNode> = children

fun SemanticsNode.findCoordinatorToGetBounds(): LayoutCoordinates? = layoutInfo.coordinates

/** Coordinates no longer attached show nothing. */
fun LayoutCoordinates.isTransparent(): Boolean = !isAttached

val SemanticsNode.unmergedConfig: SemanticsConfiguration get() = config
