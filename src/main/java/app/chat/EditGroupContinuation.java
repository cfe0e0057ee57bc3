/*
 * Resume frame for ChatViewModel.editGroup. result and resumeState carry the resume value and
 * progress, and $user keeps a saved value. invokeSuspend re-enters editGroup on this$0 with
 * null arguments and itself as the continuation.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditGroupContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public ChatViewModel $user;
    public final ChatViewModel this$0;

    public EditGroupContinuation(ChatViewModel owner, ContinuationImpl completion) {
        super(completion);
        this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeState |= -2147483648;
        return this$0.editGroup(null, null, this);
    }
}
