/*
 * A site screen: the site's page in a WebView under a bar with its title and a close button.
 */
package app.chat

import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

/** Shows [site]; back or the close button calls [onClose]. */
@Composable
fun showNearbyView(site: SiteInfo, dark: Boolean, onClose: () -> Unit, checked: Boolean) {
    // Builds one WebView per site address and shows it below a row holding a close button and the
    // site title. A remembered flag carries the latest dark value to the page's
    // WebNavigationClient. The view is placed through AndroidView, and the closing effect releases
    // it.
    val context = LocalContext.current
    val darkFlag = remember { mutableStateOf(dark) }
    // Written on every recomposition, so the client built only once keeps reading the current dark
    // value, not the one from creation.
    darkFlag.value = dark
    // Keyed by address: a new address builds and loads a fresh view, while other changes keep the
    // loaded page.
    val webView = remember(site.address) {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebNavigationClient(context, darkFlag)
            loadUrl(site.address)
        }
    }
    BackHandler(onBack = onClose)
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onClose) { Text("Закрыть") }
            Text(site.title)
        }
        AndroidView(factory = WebViewFactory(webView, 0), modifier = Modifier.fillMaxWidth().weight(1f), update = WebViewFlagApplier(dark))
    }
    // Keyed on the view, so the old one is destroyed both when a new address replaces it and when
    // the screen leaves composition.
    DisposableEffect(webView) { onDispose { webView.destroy() } }
}
