/*
 * Layout types under the shortened names the lowered frames use.
 */
package x0

typealias K_2 = androidx.compose.ui.layout.MeasurePolicy
typealias j_2 = androidx.compose.ui.layout.ContentScale
