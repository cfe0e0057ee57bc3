/*
 * Callback that unboxes a Float and hands it to f on the target, cast to MutableFloatState. Both kinds do the
 * same thing, and a null argument throws while unboxing.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableFloatState;

public final class FloatSetter implements Function1 {

    public final int kind;
    public final MutableFloatState target;

    public FloatSetter(MutableFloatState target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        float value = (Float) obj;
        switch (kind) {
            case 0:
                this.target.setFloatValue(value);
                return Unit.INSTANCE;
            default:
                this.target.setFloatValue(value);
                return Unit.INSTANCE;
        }
    }
}
