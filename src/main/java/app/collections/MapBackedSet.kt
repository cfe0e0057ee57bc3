/*
 * Exposes a BackingMap's keys as a mutable set, so every read and write goes to the shared map.
 * Single-element operations call the map directly, while bulk operations first run the map's
 * mutability check and then fall back to the AbstractMutableSet defaults built on add, remove and
 * the key iterator.
 */
package app.collections

import java.io.Serializable

/**
 * A [MutableSet] implementation that delegates all operations to an underlying [BackingMap].
 */
public class MapBackedSet(public val backing: BackingMap) :
    AbstractMutableSet<Any?>(), Serializable {

    public constructor() : this(BackingMap())

    /**
     * A non-negative index from addKey counts as a change.
     */
    override fun add(element: Any?): Boolean = backing.addKey(element) >= 0

    override fun addAll(elements: Collection<Any?>): Boolean {
        // Runs the check even for an empty collection, where the default would call nothing.
        backing.ensureMutable()
        return super.addAll(elements)
    }

    override fun clear() = backing.clear()

    override fun contains(element: Any?): Boolean = backing.containsKey(element)

    override val size: Int get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    // Kind 1 iterates over the keys of the backing map.
    override fun iterator(): MutableIterator<Any?> = BackingMapIterator(backing, 1)

    override fun remove(element: Any?): Boolean {
        backing.ensureMutable()
        val i = backing.indexOfKey(element)
        return if (i < 0) false else { backing.removeAt(i); true }
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        backing.ensureMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        backing.ensureMutable()
        return super.retainAll(elements)
    }

    public companion object {
        /** A shared instance backed by the empty [BackingMap]. */
        public val EMPTY: MapBackedSet = MapBackedSet(BackingMap.EMPTY)
    }
}
