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
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode

typealias m_2 = Composer
typealias q_2 = Composer
typealias W_2 = Any
typealias e0_2 = MutableState<Any?>
typealias l0_2 = MutableState<Any?>
typealias Z0_2 = State<Any?>
typealias o0_2 = CompositionLocalMap
typealias b0_2 = MutableFloatState
typealias c0_2 = MutableIntState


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

/** The vector path builder as the frames use it (the constructor takes the default mask). */
class Y0_2(@Suppress("UNUSED_PARAMETER") mask: Int) {
    private val builder = PathBuilder()
    @JvmField val d: List<PathNode> = builder.nodes
    fun i(x: Float, y: Float) { builder.moveTo(x, y) }
    fun g(x: Float, y: Float) { builder.lineTo(x, y) }
    fun h(dx: Float, dy: Float) { builder.lineToRelative(dx, dy) }
    fun e(x: Float) { builder.horizontalLineTo(x) }
    fun f(dx: Float) { builder.horizontalLineToRelative(dx) }
    fun k(y: Float) { builder.verticalLineTo(y) }
    fun l(dy: Float) { builder.verticalLineToRelative(dy) }
    fun b(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) { builder.curveTo(x1, y1, x2, y2, x3, y3) }
    fun c(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) { builder.curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3) }
    fun j(dx1: Float, dy1: Float, dx2: Float, dy2: Float) { builder.reflectiveCurveToRelative(dx1, dy1, dx2, dy2) }
    fun a() { builder.close() }
}

/** Runs [content] in the composition of this composer, as a composable call would. */
@Suppress("UNCHECKED_CAST")
fun Composer.compose(content: @Composable () -> Unit) = (content as Any as (Composer, Int) -> Unit).invoke(this, 0)

/** Reads a value that only a composable can read (a composition local, a remembered object). */
@Suppress("UNCHECKED_CAST")
fun <T> Composer.read(value: @Composable () -> T): T = (value as Any as (Composer, Int) -> T).invoke(this, 0)
