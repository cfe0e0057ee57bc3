/*
 * A menu item row: the icon drawn in the item scope, then the label on one line. The row is
 * clickable while enabled and reports the label as its click label.
 */
package items

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Область, в которой рисуется содержимое элемента. */
interface ItemScope

/** Элемент с подписью и значком. */
@Composable
fun LabeledItem(
    label: String,
    enabled: Boolean,
    scope: ItemScope,
    modifier: Modifier,
    icon: @Composable ItemScope.() -> Unit,
    onClick: () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.clickable(enabled = enabled, onClickLabel = label, onClick = onClick).fillMaxWidth()
    ) {
        scope.icon()
        BasicText(label, maxLines = 1)
    }
}
