/*
 * Resume frame for ChatViewModel.unblockUser that keeps the owning repository, the saved
 * $user and the resume state. It re-enters that method on this$0 with a null first argument and
 * itself as the continuation.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UnblockUserContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public ChatViewModel $user;
    public final ChatViewModel this$0;

    public UnblockUserContinuation(ChatViewModel owner, ContinuationImpl completion) {
        super(completion);
        this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeState |= -2147483648;
        return this$0.unblockUser(null, this);
    }
}
