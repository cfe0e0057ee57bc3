/*
 * Passes one of two fixed URLs to linkOpener.openUri and returns Unit.INSTANCE: kind 0 sends the first
 * URL, and any other kind sends the second.
 */
package app.chat;

import androidx.compose.ui.platform.UriHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OpenLinkAction implements Function0 {

    public final int kind;

    public final UriHandler linkOpener;

    public OpenLinkAction(UriHandler linkOpener, int kind) {
        this.kind = kind;
        this.linkOpener = linkOpener;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                linkOpener.openUri("https://app.example/terms");
                break;
            default:
                linkOpener.openUri("https://app.example/privacy");
                break;
        }

        return Unit.INSTANCE;
    }
}
