/*
 * Maps a numeric case to a fixed button label and renders it as Text inside a row, such as a
 * button's content slot. Each companion instance fixes one case, so callers pass a shared instance
 * instead of building a new lambda. The color is chosen from the same index.
 */
package app.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/*
 * Button label content. Each instance renders the fixed label selected by
 * [caseIndex].
 */

internal class AuthButtonContent(val caseIndex: Int) {
    @Composable
    operator fun RowScope.invoke() {
        // Cases 0 and 1 give the same text. Index 16, or any other unlisted index, falls to else,
        // which repeats case 13's text, so defaultLabel and registerLabel render the same.
        val text = when (caseIndex) {
            0,1 -> "Закрыть"
            2 -> "Повторить"
            3 -> "Отправить письмо ещё раз"
            4 -> "Уже есть аккаунт"
            5 -> "Продолжить"
            6 -> "Назад ко входу"
            7 -> "Проверить подтверждение"
            8 -> "Выйти"
            9 -> "Разрешить микрофон"
            10 -> "Отменить запрос"
            11 -> "Войти"
            12 -> "Забыли пароль?"
            13 -> "Зарегистрироваться"
            14 -> "Условия"
            15 -> "Конфиденциальность"
            else -> "Зарегистрироваться"
        }
        // Only the retry label has its own color; the others use the default.
        val color = if (caseIndex == 2) Color(0xFF86B8FF) else Color.Unspecified
        // Color.Unspecified lets Text take the surrounding content color, such as the button's
        // own.
        Text(text, color = color)
    }

    companion object {
        val closeLabel = AuthButtonContent(0)
        val closeDialogLabel = AuthButtonContent(1)
        val retryLabel = AuthButtonContent(2)
        val resendEmailLabel = AuthButtonContent(3)
        val existingAccountLabel = AuthButtonContent(4)
        val continueLabel = AuthButtonContent(5)
        val backToLoginLabel = AuthButtonContent(6)
        val verifyLabel = AuthButtonContent(7)
        val logoutLabel = AuthButtonContent(8)
        val allowMicrophoneLabel = AuthButtonContent(9)
        val cancelRequestLabel = AuthButtonContent(10)
        val loginLabel = AuthButtonContent(11)
        val forgotPasswordLabel = AuthButtonContent(12)
        val registerLabel = AuthButtonContent(13)
        val termsLabel = AuthButtonContent(14)
        val privacyLabel = AuthButtonContent(15)
        val defaultLabel = AuthButtonContent(16)
    }
}
