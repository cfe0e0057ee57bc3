/*
 * Collects closeables in insertion order under a lock. Setting the public closed flag closes the
 * stored ones in that order; from then on register closes each new closeable at once instead of
 * storing it.
 */
package scope

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class CloseableRegistry {

    private val lock = Lock()
    private val closeables: MutableMap<Any, AutoCloseable> = LinkedHashMap()
    private val closeableSet: MutableSet<AutoCloseable> = LinkedHashSet()

    @Volatile
    var closed = false
        set(value) {
            field = value
            if (value) synchronized(lock) { closeableSet.forEach { closeQuietly(it) }; closeableSet.clear() }
        }

    fun register(closeable: AutoCloseable) {
        if (closed) {
            closeQuietly(closeable)
            return
        }
        synchronized(lock) { closeableSet.add(closeable) }
    }

    companion object {
        @JvmStatic
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.close()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }
}
