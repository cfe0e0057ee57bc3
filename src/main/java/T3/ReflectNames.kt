/*
 * Kotlin reflection types under the shortened names the lowered frames use.
 */
package T3

typealias f_2 = kotlin.reflect.KFunction<*>
typealias q_2 = kotlin.reflect.KProperty<*>
