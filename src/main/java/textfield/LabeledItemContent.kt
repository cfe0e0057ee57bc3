/*
 * Returns item content that reads the label and renders a LabeledItem with it, throwing
 * IllegalStateException when the label is blank, such as "" or "   ".
 */
package textfield

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import items.ItemScope
import items.LabeledItem

/** Содержимое элемента с обязательной непустой подписью. */
fun labeledItemContent(
    label: @Composable () -> String,
    enabled: Boolean,
    modifier: Modifier,
    icon: @Composable ItemScope.() -> Unit,
    onClick: () -> Unit
): @Composable ItemScope.() -> Unit = {
    val text = label()
    if (text.isBlank()) {
        throw IllegalStateException("Label must not be blank")
    }
    LabeledItem(text, enabled, this, modifier, icon, onClick)
}
