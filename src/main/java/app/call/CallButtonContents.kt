/*
 * The labels of the incoming-call screen's buttons.
 */
package app.call

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each property is built once with its object, holds a single fixed label and reads no state, so
 * every button using it shows the same text.
 */
object CallButtonContents {
    val restoreContent: @Composable RowScope.() -> Unit = { Text("Вернуться к звонку") }
    val errorActionContent: @Composable RowScope.() -> Unit = { Text("Повторить") }
    val secondaryActionContent: @Composable RowScope.() -> Unit = { Text("Отклонить") }
}

/**
 * Shares its label text with SettingButtonContents, yet the two are separate lambdas; changing one
 * leaves the other as it is.
 */
object PreferenceButtonContents {
    val actionContent: @Composable RowScope.() -> Unit = { Text("Изменить") }
}

object SettingButtonContents {
    val buttonContent: @Composable RowScope.() -> Unit = { Text("Изменить") }
}
