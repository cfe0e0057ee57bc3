/*
 * Creates empty default collections by kind: 17 ConcurrentHashMap, 18 LinkedHashMap,
 * 19 TreeSet, 20 ArrayDeque, 21 ConcurrentSkipListMap.
 */
package factories

import com.google.gson.internal.ObjectConstructor
import java.util.ArrayDeque
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/** Создаёт пустую коллекцию вида [kind]. */
class KindFactory(val kind: Int) : ObjectConstructor<Any?> {

    override fun construct(): Any? = when (kind) {
        17 -> ConcurrentHashMap<Any?, Any?>()
        18 -> LinkedHashMap<Any?, Any?>()
        19 -> TreeSet<Any?>()
        20 -> ArrayDeque<Any?>()
        else -> ConcurrentSkipListMap<Any?, Any?>()
    }
}
