/*
 * Saves the progress of a suspended ChunkUploader.uploadFile call so it can resume. result holds
 * the value delivered on resume, and $receiver and $this keep values needed after it.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlayerSuspendStateOne extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public ChatViewModel $receiver;
    public StagedAttachment $this;

    public PlayerSuspendStateOne(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the call as resumed before re-entering the suspend function.
        resumeState |= -2147483648;
        return ChunkUploader.uploadFile(null, null, this);
    }
}
