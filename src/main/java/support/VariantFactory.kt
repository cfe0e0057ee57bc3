/*
 * Kind 22 creates instances through a no-arg constructor; kind 23 creates an empty EnumSet of a
 * parameterized EnumSet type's element class. Failures throw with the constructor or type named.
 */
package support

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet

/** Создаёт объект конструктором без аргументов (22) или пустой EnumSet (23). */
class VariantFactory(val kind: Int, val source: Any?) : ObjectConstructor<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun construct(): Any? {
        if (kind == 22) {
            val constructor = source as Constructor<*>
            try {
                return constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to invoke $constructor with no args", e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
            } catch (e: IllegalAccessException) {
                throw AssertionError(e)
            }
        }
        val type = source as Type
        val elementType = (type as? ParameterizedType)?.actualTypeArguments?.get(0)
        if (elementType is Class<*>) {
            return noneOf(elementType as Class<out Enum<*>>)
        }
        throw JsonIOException("Invalid EnumSet type: $type")
    }
}

/** Пустой EnumSet для класса перечисления, известного только во время выполнения. */
@Suppress("UNCHECKED_CAST")
private fun <E : Enum<E>> noneOf(elementType: Class<out Enum<*>>): EnumSet<E> = EnumSet.noneOf(elementType as Class<E>)
