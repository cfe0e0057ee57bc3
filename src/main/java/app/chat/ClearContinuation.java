/*
 * Resume state for ChatViewModel.removeFriend: invokeSuspend saves the delivered result, sets the
 * sign bit of stage to mark re-entry, and calls removeFriend again with this object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearContinuation extends ContinuationImpl {

    public Object result;
    public int stage;
    public ChatViewModel state;
    public final ChatViewModel owner;

    public ClearContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.owner = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stage |= Integer.MIN_VALUE;
        return this.owner.removeFriend(null, this);
    }
}
