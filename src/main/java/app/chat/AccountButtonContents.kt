/*
 * The labels of the e-mail verification step's buttons.
 */
package app.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The three lambdas are created once with the object and read no state; each places one fixed
 * label in the button's row.
 */
object AccountButtonContents {
    val emailActionContent: @Composable RowScope.() -> Unit = { Text("Отправить письмо ещё раз") }
    val checkAccountContent: @Composable RowScope.() -> Unit = { Text("Я подтвердил почту") }
    val extraActionContent: @Composable RowScope.() -> Unit = { Text("Выйти") }
}
