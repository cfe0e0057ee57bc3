/*
 * Creates empty default collections by kind: 17 TreeMap, 18 LinkedTreeMap (string keys),
 * 19 LinkedHashSet, 20 ArrayList.
 */
package creators

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import java.util.TreeMap

/** Создаёт пустую коллекцию вида [kind]. */
class KindCreator(val kind: Int) : ObjectConstructor<Any?> {

    override fun construct(): Any? = when (kind) {
        17 -> TreeMap<Any?, Any?>()
        18 -> LinkedTreeMap<String, Any?>()
        19 -> LinkedHashSet<Any?>()
        else -> ArrayList<Any?>()
    }
}
