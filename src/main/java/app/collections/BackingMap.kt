/*
 * The key store behind MapBackedSet: keys in insertion order in slots, a presence entry per slot
 * (negative once the key is removed), the count of slots used and a modification count for the
 * iterators. EMPTY is read-only: every change to it throws UnsupportedOperationException.
 */
package app.collections

/** Хранилище ключей в порядке добавления. */
class BackingMap() {
    @JvmField
    var keys: Array<Any?> = arrayOfNulls(8)

    @JvmField
    var presence: IntArray = IntArray(8)

    /** Slots used, removed ones included. */
    @JvmField
    var length = 0

    @JvmField
    var modCount = 0

    var size = 0
        private set

    private var readOnly = false

    fun isEmpty(): Boolean = size == 0

    fun ensureMutable() {
        if (readOnly) throw UnsupportedOperationException()
    }

    fun indexOfKey(key: Any?): Int {
        for (i in 0..<length) {
            if (presence[i] >= 0 && keys[i] == key) return i
        }
        return -1
    }

    fun containsKey(key: Any?): Boolean = indexOfKey(key) >= 0

    /** Returns the new key's slot, or -(slot + 1) when the key is already there. */
    fun addKey(key: Any?): Int {
        ensureMutable()
        val existing = indexOfKey(key)
        if (existing >= 0) return -existing - 1
        if (length == keys.size) {
            keys = keys.copyOf(length * 2)
            presence = presence.copyOf(length * 2)
        }
        keys[length] = key
        presence[length] = 0
        size++
        modCount++
        return length++
    }

    fun removeAt(index: Int) {
        ensureMutable()
        keys[index] = null
        presence[index] = -1
        size--
        modCount++
    }

    fun clear() {
        ensureMutable()
        keys.fill(null, 0, length)
        length = 0
        size = 0
        modCount++
    }

    companion object {
        @JvmField
        val EMPTY: BackingMap = BackingMap().also { it.readOnly = true }
    }
}
