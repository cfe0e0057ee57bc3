/*
 * Runs a wrapped Function0 and returns Unit.INSTANCE. Kind 0 tolerates a null action and does nothing; any other
 * kind calls it directly, so a null action there throws NullPointerException.
 */
package app.chat;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OptionalInvoke implements Function0 {
    public final int kind;
    public final Function0 action;

    public OptionalInvoke(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}
