package ru.belvoro.app

import android.webkit.WebView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import ru.belvoro.app.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The start and the account jobs on its screens, as a user runs them against the stand-in. */
class StartTest : AppTest() {
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** Types into the autofill credential fields (native EditTexts) as the keyboard would. */
    private fun credentials(email: String, password: String) {
        scenario!!.onActivity { activity ->
            activity.findViewById<android.widget.EditText>(R.id.credential_username_edit)!!.setText(email)
            activity.findViewById<android.widget.EditText>(R.id.credential_password_edit)!!.setText(password)
        }
        compose.waitForIdle()
    }

    private fun register(name: String, email: String, password: String) {
        waitForText("Создать аккаунт")
        compose.onNodeWithText("Создать аккаунт").performClick()
        type("Имя", name)
        credentials(email, password)
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Зарегистрироваться").performClick()
    }

    private fun webView(): WebView? {
        var found: WebView? = null
        scenario!!.onActivity { activity ->
            fun walk(v: android.view.View) {
                if (v is WebView) found = v
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
        }
        return found
    }

    @Test fun startShowsTheSignInForm() {
        launch()
        waitForText("Войти")
        assertTrue(screenTexts().containsAll(listOf("Войти", "Забыли пароль?", "Создать аккаунт")))
    }

    /** Registers, follows the mail's link and returns the main screen's WebView once the app has pushed its state to the page. */
    private fun mainPage(name: String, email: String): WebView {
        register(name, email, "secret-1")
        waitForText("Подтвердите электронную почту")
        assertTrue(screenTexts().any { it.contains(email.first() + "***@mail.example") })
        val link = backend.outbox.last { it.first == email }.second.substringAfter(": ")
        OkHttpClient().newCall(Request.Builder().url(link).build()).execute().close()
        compose.onNodeWithText("Я подтвердил почту").performClick()
        compose.waitUntil(10_000) { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        val page = webView()!!
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith("https://webapp-ui.example/index.html"))
        // The page reports that it finished loading, as the WebView would; the app then pushes its state.
        scenario!!.onActivity { shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl) }
        pageGets("nearbyReceive(\"{\\\"accountPhone", page)
        return page
    }

    private fun pageGets(script: String, page: WebView) =
        idleUntil { shadowOf(page).lastEvaluatedJavascript.orEmpty().contains(script) }

    @Test fun registrationAsksForTheEmailThenOpensTheMainScreen() {
        launch()
        mainPage("Анна", "anna@mail.example")
    }

    @Test fun thePageBridgeGatesChatsBehindAVerifiedPhone() {
        launch()
        val page = mainPage("Юрий", "yuri@mail.example")
        val bridge = shadowOf(page).getJavascriptInterface("NearbyAndroid") as app.chat.MediaBridge
        bridge.dispatch("openContact", "[1]")
        ShadowLooper.idleMainLooper()
        assertTrue(!shadowOf(page).lastEvaluatedJavascript.contains("Подтвердите телефон"))
        bridge.dispatch("openContact", """{"id":"${java.util.UUID.randomUUID()}"}""")
        pageGets("Подтвердите телефон", page)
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

    private fun signOutFromVerification() {
        waitForText("Подтвердите электронную почту")
        compose.onNodeWithText("Выйти").performClick()
        waitForText("Забыли пароль?")
    }

    @Test fun signInKeepsTheSessionAcrossARestart() {
        launch()
        register("Вера", "vera@mail.example", "secret-12")
        signOutFromVerification()
        credentials("vera@mail.example", "secret-12")
        compose.onNodeWithText("Войти").performClick()
        waitForText("Подтвердите электронную почту")
        scenario!!.close()
        launch()
        waitForText("Подтвердите электронную почту")
    }

    @Test fun registrationWaitsForTheTermsAndRecoveryMailsTheAddress() {
        launch()
        waitForText("Создать аккаунт")
        compose.onNodeWithText("Создать аккаунт").performClick()
        type("Имя", "Глеб")
        credentials("gleb@mail.example", "secret-12")
        compose.onNodeWithText("Зарегистрироваться").assertIsNotEnabled()
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Зарегистрироваться").performClick()
        signOutFromVerification()
        compose.onNodeWithText("Забыли пароль?").performClick()
        type("Email", "gleb@mail.example")
        compose.onNodeWithText("Восстановить доступ").performClick()
        compose.waitUntil(10_000) { backend.outbox.any { it == ("gleb@mail.example" to "Восстановление пароля") } }
    }

    @Test fun theVerificationStepSendsTheMailAgain() {
        launch()
        register("Дина", "dina@mail.example", "secret-12")
        waitForText("Подтвердите электронную почту")
        compose.onNodeWithText("Отправить письмо ещё раз").performClick()
        compose.waitUntil(10_000) { backend.outbox.count { it.first == "dina@mail.example" } == 2 }
    }
}
