/*
 * A modifier node that reacts to taps and to the click semantic action by calling onClick while
 * enabled. Its semantics carry the role, the click label and the disabled flag; subclasses add
 * their own properties in applyAdditionalSemantics.
 */
package clickable

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role

/** Узел модификатора, нажатие на который вызывает onClick. */
@OptIn(ExperimentalStdlibApi::class)
abstract class ClickableNode @JvmExposeBoxed constructor(
    var interactionSource: MutableInteractionSource?,
    var indicationNodeFactory: IndicationNodeFactory?,
    var enabled: Boolean,
    var onClickLabel: String?,
    var role: Role?,
    var onClick: () -> Unit
) : DelegatingNode(), SemanticsModifierNode {

    init {
        delegate(SuspendingPointerInputModifierNode {
            detectTapGestures(onTap = { if (enabled) onClick() })
        })
    }

    override fun SemanticsPropertyReceiver.applySemantics() {
        role?.let { this.role = it }
        onClick(label = onClickLabel) {
            onClick()
            true
        }
        if (!enabled) disabled()
        applyAdditionalSemantics()
    }

    open fun SemanticsPropertyReceiver.applyAdditionalSemantics() {}
}
