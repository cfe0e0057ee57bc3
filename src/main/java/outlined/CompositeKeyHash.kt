/*
 * The step the lowered frames outline when a node's composite key hash changes: remember it and
 * hand it to the node.
 */
package outlined

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

object CompositeKeyHash {
    @OptIn(InternalComposeApi::class)
    fun set(hash: Int, composer: Composer, value: Int, block: (Any?, Int) -> Unit) {
        composer.updateRememberedValue(hash)
        composer.apply<Int, Any?>(value) { block(this, it) }
    }
}
