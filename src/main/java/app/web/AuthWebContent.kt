/*
 * A site page in a WebView, opened with the user's web access token as its bearer.
 */
package app.web

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.chat.AuthRepository

@Composable
fun AuthWebContent(url: String, repository: AuthRepository, modifier: Modifier) {
    val token = produceState<String?>(null, repository) { value = runCatching { repository.accountRepository.webAccess() }.getOrNull() }
    AndroidView(
        factory = { WebView(it) },
        modifier = modifier,
        update = { view -> view.loadUrl(url, token.value?.let { mapOf("Authorization" to "Bearer $it") }.orEmpty()) },
    )
}
