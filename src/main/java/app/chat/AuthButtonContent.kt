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
        @JvmField
        val closeLabel = AuthButtonContent(0)
        @JvmField
        val closeDialogLabel = AuthButtonContent(1)
        @JvmField
        val retryLabel = AuthButtonContent(2)
        @JvmField
        val resendEmailLabel = AuthButtonContent(3)
        @JvmField
        val existingAccountLabel = AuthButtonContent(4)
        @JvmField
        val continueLabel = AuthButtonContent(5)
        @JvmField
        val backToLoginLabel = AuthButtonContent(6)
        @JvmField
        val verifyLabel = AuthButtonContent(7)
        @JvmField
        val logoutLabel = AuthButtonContent(8)
        @JvmField
        val allowMicrophoneLabel = AuthButtonContent(9)
        @JvmField
        val cancelRequestLabel = AuthButtonContent(10)
        @JvmField
        val loginLabel = AuthButtonContent(11)
        @JvmField
        val forgotPasswordLabel = AuthButtonContent(12)
        @JvmField
        val registerLabel = AuthButtonContent(13)
        @JvmField
        val termsLabel = AuthButtonContent(14)
        @JvmField
        val privacyLabel = AuthButtonContent(15)
        @JvmField
        val defaultLabel = AuthButtonContent(16)
    }
}
