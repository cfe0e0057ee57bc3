/*
 * Kotlin's Unit under the shortened name the lowered frames use.
 */
package unsigned

typealias I_2 = Unit

val Unit.a: Unit get() = Unit
