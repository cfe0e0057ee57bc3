/*
 * Holds a fixed flag and, as a function value, calls applyThemeStyle on whichever WebView it is
 * given.
 */
package app.chat

import android.webkit.WebView

class WebViewFlagApplier(
    val dark: Boolean
) : (WebView) -> Unit {
    override fun invoke(view: WebView) = view.applyThemeStyle(dark)
}
