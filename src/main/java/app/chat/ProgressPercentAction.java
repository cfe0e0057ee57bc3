/*
 * Coroutine block that turns a position, a buffered amount and a duration into a whole percentage
 * and hands it to a callback as an Integer. invoke creates a fresh copy, runs it, and always
 * returns Unit rather than the body's result.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressPercentAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 $callback;
    public final long $position;
    public final long $buffered;
    public final long $duration;

    public ProgressPercentAction(Function1 $callback, long $position, long $buffered, long $duration, Continuation $completion) {
        super(2, $completion);
        this.$callback = $callback;
        this.$position = $position;
        this.$buffered = $buffered;
        this.$duration = $duration;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new ProgressPercentAction($callback, $position, $buffered, $duration, $completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ProgressPercentAction action = (ProgressPercentAction)this.create((CoroutineScope)p1, (Continuation)p2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Percentage of ($position + $buffered) relative to $duration.
        int percent = (int) (($position + $buffered) * 100 / $duration);
        $callback.invoke(percent);
        return Unit.INSTANCE;
    }
}
