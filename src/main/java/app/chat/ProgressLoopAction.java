/*
 * Coroutine block that runs FilesKt.readBytes on the file of a captured CacheEntry and returns whatever
 * that produces. create makes a fresh copy bound to a new continuation, and invoke builds that
 * copy and runs its body at once.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressLoopAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CacheEntry this_run;

    public ProgressLoopAction(CacheEntry this_run, Continuation $completion) {
        super(2, $completion);
        this.this_run = this_run;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new ProgressLoopAction(this_run, $completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ProgressLoopAction)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here before any work, so the call is skipped when the block
        // is resumed with an exception.
        ResultKt.throwOnFailure(result);
        Object loaded = FilesKt.readBytes(this_run.getFile());
        return loaded;
    }
}
