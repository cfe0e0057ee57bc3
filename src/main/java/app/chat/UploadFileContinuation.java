/*
 * Saves the progress of a suspended ChunkUploader.uploadFile call so it can resume. result holds
 * the value delivered on resume, and $receiver and $this keep values needed after it.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadFileContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public ChatViewModel $receiver;
    public StagedAttachment $this;

    public UploadFileContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the call as resumed before re-entering the suspend function.
        resumeState |= Integer.MIN_VALUE;
        return ChunkUploader.uploadFile(null, null, this);
    }
}
