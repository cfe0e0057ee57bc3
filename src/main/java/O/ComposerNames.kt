/*
 * The Compose runtime under the shortened names that the lowered composable frames use: the
 * composer (its implementation class is internal to the runtime, so the frames reach it through
 * the public Composer interface), its group and node calls, the remembered-value slots, the node
 * updater, the state types and the vector path builder.
 */
package O

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.PathBuilder

typealias m_2 = Composer
typealias q_2 = Composer
typealias W_2 = Any
typealias e0_2 = MutableState<Any?>
typealias l0_2 = MutableState<Any?>
typealias Z0_2 = State<Any?>
typealias o0_2 = CompositionLocalMap
typealias Y0_2 = PathBuilder

/** A fresh path builder (the frames pass the constructor's default mask). */
fun Y0_2(@Suppress("UNUSED_PARAMETER") mask: Int) = PathBuilder()

fun Composer.A() = skipping
fun Composer.O() = skipToGroupEnd()
fun Composer.T(key: Int) = startReplaceGroup(key)
@Suppress("DEPRECATION")
fun Composer.U(key: Int) = startReplaceableGroup(key)
/** Ends the current node (true) or group (false). */
fun Composer.p(node: Boolean) = if (node) endNode() else endReplaceGroup()
@OptIn(InternalComposeApi::class)
fun Composer.X() = startReusableNode()
@OptIn(InternalComposeApi::class)
fun <T> Composer.l(factory: () -> T) = createNode(factory)
@OptIn(InternalComposeApi::class)
fun Composer.g0() = useNode()
fun Composer.J(): Any? = rememberedValue()
fun Composer.d0(value: Any?) = updateRememberedValue(value)
fun Composer.h(value: Any?) = changed(value)
@OptIn(InternalComposeApi::class)
fun <T> Composer.k(local: CompositionLocal<T>): T = consume(local)
fun Composer.m(): CompositionLocalMap = currentCompositionLocalMap
@OptIn(InternalComposeApi::class)
val Composer.O_3 get() = inserting
@OptIn(InternalComposeApi::class)
val Composer.P_3 get() = compoundKeyHash

/** The marker a remembered slot holds before anything is stored in it. */
object l_2 {
    val a: Any = Composer.Empty
}

/** Sets a property of the node being composed. */
object d_2 {
    fun <V> U(block: (Any?, V) -> Unit, composer: Composer, value: V) = Updater<Any?>(composer).set(value) { block(this, it) }
}

fun Y0_2.i(x: Float, y: Float) = moveTo(x, y)
fun Y0_2.g(x: Float, y: Float) = lineTo(x, y)
fun Y0_2.h(dx: Float, dy: Float) = lineToRelative(dx, dy)
fun Y0_2.b(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveTo(x1, y1, x2, y2, x3, y3)
fun Y0_2.c(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) = curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3)
fun Y0_2.j(dx1: Float, dy1: Float, dx2: Float, dy2: Float) = reflectiveCurveToRelative(dx1, dy1, dx2, dy2)
fun Y0_2.a() = close()
val Y0_2.d get() = nodes

/** Runs [content] in the composition of this composer, as a composable call would. */
@Suppress("UNCHECKED_CAST")
fun Composer.compose(content: @Composable () -> Unit) = (content as Any as (Composer, Int) -> Unit).invoke(this, 0)

/** Reads a value that only a composable can read (a composition local, a remembered object). */
@Suppress("UNCHECKED_CAST")
fun <T> Composer.read(value: @Composable () -> T): T = (value as Any as (Composer, Int) -> T).invoke(this, 0)
