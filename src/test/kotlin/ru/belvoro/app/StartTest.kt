package ru.belvoro.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import ru.belvoro.app.data.TokenStore
import org.junit.Test
import org.robolectric.shadow.api.Shadow

/** The start and the account jobs on its screens, as a user runs them against the stand-in. */
class StartTest : AppTest() {
    @Test fun startShowsTheSignInForm() {
        launch()
        waitForText("Войти")
        assertTrue(screenTexts().containsAll(listOf("Войти", "Забыли пароль?", "Создать аккаунт")))
    }

    @Test fun registrationAsksForTheEmailThenOpensTheMainScreen() {
        launch()
        mainPage("Анна", "anna@mail.example")
    }

    @Test fun thePageBridgeGatesChatsBehindAVerifiedPhone() {
        launch()
        mainPage("Юрий", "yuri@mail.example")
        // a payload that is not a JSON object is dropped
        dispatch("openContact", "[1]")
        // The RecordingWebView shadow keeps every script the app ran in the page, so none
        // mentioning the phone prompt shows the malformed payload went nowhere.
        assertTrue(Shadow.extract<RecordingWebView>(webView()!!).scripts.none { it.contains("Подтвердите телефон") })
        dispatch("openContact", """{"id":"${java.util.UUID.randomUUID()}"}""")
        // A well-formed object with any UUID is enough: the freshly registered account gets the
        // phone prompt instead of a chat.
        pageGets("Подтвердите телефон")
    }

    @Test fun aWrongPasswordShowsTheServersMessage() {
        launch()
        register("Борис", "boris@mail.example", "right-123")
        waitForText("Подтвердите электронную почту")
        compose.onNodeWithText("Выйти").performClick()
        waitForText("Забыли пароль?")
        credentials("boris@mail.example", "wrong-123")
        compose.onNodeWithText("Войти").performClick()
        waitForText("Неверный e-mail или пароль")
    }

    /**
     * It expects registration to have reached the verification screen, and returns once the
     * sign-in form, recognised by its "Забыли пароль?" link, is showing.
     */
    private fun signOutFromVerification() {
        waitForText("Подтвердите электронную почту")
        compose.onNodeWithText("Выйти").performClick()
        waitForText("Забыли пароль?")
    }

    @Test fun signOutEndsTheSessionAndSignInKeepsItAcrossARestart() {
        launch()
        register("Вера", "vera@mail.example", "secret-12")
        waitForText("Подтвердите электронную почту")
        // A saved push token gives sign-out a device to unregister, which the DELETE request check
        // below expects.
        TokenStore(RuntimeEnvironment.getApplication()).savePushToken("device-token-1")
        signOutFromVerification()
        assertFalse(TokenStore(RuntimeEnvironment.getApplication()).signedIn())
        // the device's push token is unregistered
        assertTrue(backend.requests.contains("DELETE /msg/api/v1/devices/push"))
        assertTrue(backend.requests.contains("POST /api/v1/auth/logout"))
        // only the sign-in's access token lives one second: once the stand-in has answered it, tokens live long again
        backend.accessTtlSeconds = 1
        credentials("vera@mail.example", "secret-12")
        compose.onNodeWithText("Войти").performClick()
        // The lifetime goes back to an hour only after the login request is recorded, so exactly
        // that sign-in's token is the short one.
        idleUntil { backend.requests.contains("POST /api/v1/auth/login") }
        synchronized(backend) { backend.accessTtlSeconds = 3600 }
        waitForText("Подтвердите электронную почту")
        // Closing the scenario lets the next launch start a new activity, as a restart would.
        scenario!!.close()
        // the access token has expired meanwhile: the restarted app refreshes it and stays signed in
        Thread.sleep(1_100)
        launch()
        waitForText("Подтвердите электронную почту")
        assertTrue(backend.requests.contains("POST /api/v1/auth/refresh"))
    }

    @Test fun registrationShowsTheServersRefusal() {
        launch()
        register("Жанна", "zhanna@mail.example", "short")
        waitForText("Укажите e-mail и пароль не короче 8 символов")
    }

    @Test fun registrationWaitsForTheTermsAndRecoveryMailsTheAddress() {
        launch()
        waitForText("Создать аккаунт")
        compose.onNodeWithText("Создать аккаунт").performClick()
        type("Имя", "Глеб")
        credentials("gleb@mail.example", "secret-12")
        // The button stays disabled until the terms toggle, the form's only toggleable node, is
        // checked.
        compose.onNodeWithText("Зарегистрироваться").assertIsNotEnabled()
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Зарегистрироваться").performClick()
        signOutFromVerification()
        compose.onNodeWithText("Забыли пароль?").performClick()
        type("Email", "gleb@mail.example")
        compose.onNodeWithText("Восстановить доступ").performClick()
        // The outbox holds address and subject pairs, polled until the recovery mail appears.
        idleUntil { backend.outbox.any { it == ("gleb@mail.example" to "Восстановление пароля") } }
    }

    @Test fun theVerificationStepSendsTheMailAgain() {
        launch()
        register("Дина", "dina@mail.example", "secret-12")
        waitForText("Подтвердите электронную почту")
        compose.onNodeWithText("Отправить письмо ещё раз").performClick()
        // Two mails: one sent at registration and one from this tap.
        idleUntil { backend.outbox.count { it.first == "dina@mail.example" } == 2 }
    }
}
