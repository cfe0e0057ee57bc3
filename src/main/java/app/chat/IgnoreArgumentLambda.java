/*
 * Unboxes its single argument and returns Unit.INSTANCE. Kind 0 expects a Number and every other
 * kind expects a Boolean, so a wrong type fails with ClassCastException and a null argument fails
 * with NullPointerException.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IgnoreArgumentLambda implements Function1 {

    public final int kind;

    public IgnoreArgumentLambda(int kind) {
        this.kind = kind;
    }

    public static final IgnoreArgumentLambda ignoreNumber = new IgnoreArgumentLambda(0);

    public static final IgnoreArgumentLambda ignoreBoolean = new IgnoreArgumentLambda(1);

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                ((Number) arg).intValue();
                break;
            default:
                ((Boolean) arg).booleanValue();
                break;
        }
        return Unit.INSTANCE;
    }
}
