/*
 * A layout node as the tracking sets see it: its depth in the tree. SortedNodeSet keeps nodes
 * ordered by depth, nodes of equal depth by identity.
 */
package nodes

import java.util.TreeSet

/** Узел раскладки с глубиной в дереве. */
open class LayoutEntry(val depth: Int)

typealias SortedNodeSet = TreeSet<LayoutEntry>
