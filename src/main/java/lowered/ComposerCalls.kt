/*
 * The Compose runtime pieces that the lowered composable frames use: the node updater, and running
 * a composable or reading a composable-only value with a given composer.
 */
package lowered

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/** Sets a property of the node being composed. */
object NodeUpdater {
    fun <V> set(block: (Any?, V) -> Unit, composer: Composer, value: V) = Updater<Any?>(composer).set(value) { block(this, it) }
}

/** Runs [content] in the composition of this composer, as a composable call would. */
@Suppress("UNCHECKED_CAST")
fun Composer.compose(content: @Composable () -> Unit) = (content as Any as (Composer, Int) -> Unit).invoke(this, 0)

/** Reads a value that only a composable can read (a composition local, a remembered object). */
@Suppress("UNCHECKED_CAST")
fun <T> Composer.read(value: @Composable () -> T): T = (value as Any as (Composer, Int) -> T).invoke(this, 0)
