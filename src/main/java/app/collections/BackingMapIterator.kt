/*
 * Walks the keys of a BackingMap in insertion order, skipping removed slots; removal goes through
 * SnapshotIterator.remove. A change made to the map by anything else makes next throw
 * ConcurrentModificationException.
 */
package app.collections

/** Итератор по ключам [BackingMap]; kind 1 — ключи. */
class BackingMapIterator(map: BackingMap, val kind: Int) : SnapshotIterator(0), MutableIterator<Any?> {

    init {
        collection = map
        lastReturned = -1
        expectedModCount = map.modCount
        skipRemovedSlots()
    }

    override fun next(): Any? {
        checkForComodification()
        val map = collection as BackingMap
        if (cursor >= map.length) throw NoSuchElementException()
        lastReturned = cursor++
        val key = map.keys[lastReturned]
        skipRemovedSlots()
        return key
    }
}
