/*
 * Creates instances of a class that has no usable constructor by allocating them without running
 * one; a failure names the type and suggests registering an InstanceCreator.
 */
package app.adapters

import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import java.lang.reflect.Type

/** Создаёт объекты без вызова конструктора. */
class UnsafeFactory(val rawType: Class<*>, val type: Type) : ObjectConstructor<Any?> {
    private val allocator = UnsafeAllocator.create()

    override fun construct(): Any? = try {
        allocator.newInstance(rawType)
    } catch (e: Exception) {
        throw RuntimeException(
            "Unable to invoke no-args constructor for $type. Registering an InstanceCreator with Gson for this type may fix this problem.",
            e
        )
    }
}
