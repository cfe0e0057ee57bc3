/*
 * Runs one of two actions on a captured WebView when invoked, chosen by mode.
 */
package app.chat;

import android.webkit.WebView;

public final class WebViewActionLambda implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final WebView webView;

    public WebViewActionLambda(WebView webView, int mode) {
        this.mode = mode;
        this.webView = webView;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // The && guard calls nearbyAndroidBack only when the page defines it, and the null
                // callback drops the script result.
                this.webView.evaluateJavascript("window.nearbyAndroidBack && window.nearbyAndroidBack();", null);
                return kotlin.Unit.INSTANCE;
            // Any mode other than 0, such as 1 or -1, scrolls the page to its top-left corner.
            default:
                this.webView.scrollTo(0, 0);
                return kotlin.Unit.INSTANCE;
        }
    }
}
