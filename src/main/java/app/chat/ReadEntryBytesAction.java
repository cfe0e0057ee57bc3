/*
 * Coroutine block that runs FilesKt.readBytes on the file of a captured StagedAttachment and returns whatever
 * that produces. create makes a fresh copy bound to a new continuation, and invoke builds that
 * copy and runs its body at once.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReadEntryBytesAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StagedAttachment entry;

    public ReadEntryBytesAction(StagedAttachment entry, Continuation $completion) {
        super(2, $completion);
        this.entry = entry;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new ReadEntryBytesAction(entry, $completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ReadEntryBytesAction)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here before any work, so the call is skipped when the block
        // is resumed with an exception.
        ResultKt.throwOnFailure(result);
        return FilesKt.readBytes(entry.getFile());
    }
}
