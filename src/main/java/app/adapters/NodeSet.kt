package app.adapters

import nodes.LayoutEntry
import nodes.SortedNodeSet

/** Набор узлов раскладки, упорядоченный по глубине, затем по идентичности. */
class NodeSet(val kind: Int) {
    val items = SortedNodeSet(compareBy<LayoutEntry> { it.depth }.thenBy { System.identityHashCode(it) })

    fun add(node: LayoutEntry) {
        items.add(node)
    }
}
