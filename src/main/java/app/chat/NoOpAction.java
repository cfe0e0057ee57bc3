/*
 * A zero-argument function whose three shared instances differ only in kind. Every kind, including
 * any other value passed to the constructor, does nothing and returns Unit.INSTANCE.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpAction implements Function0 {

    public final int kind;

    public NoOpAction(int kind) {
        this.kind = kind;
    }

    public static final NoOpAction ignorePrepared = new NoOpAction(0);

    public static final NoOpAction ignoreCompletion = new NoOpAction(1);

    public static final NoOpAction ignoreBuffering = new NoOpAction(2);

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
