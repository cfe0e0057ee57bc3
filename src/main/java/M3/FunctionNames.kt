/*
 * Kotlin's function types under the shortened names the lowered frames use.
 */
package M3

typealias a_2 = () -> Unit
typealias c_2 = (Any?) -> Any?
typealias e_2 = (Any?, Any?) -> Any?
