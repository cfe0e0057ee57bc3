/*
 * Resume frame for ChatViewModel.editPost that keeps the resume value, the progress state,
 * and the saved $user and $local between suspensions. invokeSuspend re-enters editPost on
 * this$0 with null arguments and itself as the continuation.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditPostContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public ChatViewModel $user;
    public String $local;
    public final ChatViewModel this$0;

    public EditPostContinuation(ChatViewModel owner, ContinuationImpl completion) {
        super(completion);
        this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeState |= -2147483648;
        return this$0.editPost(null, null, this);
    }
}
