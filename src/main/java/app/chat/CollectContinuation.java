/*
 * Resume state for ChatViewModel.addFriend: invokeSuspend keeps the delivered value, sets the sign
 * bit of stage to mark re-entry, and calls addFriend again with this object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {

    public Object value;
    public int stage;
    public ChatViewModel state;
    public final ChatViewModel owner;

    public CollectContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.owner = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.stage |= Integer.MIN_VALUE;
        return this.owner.addFriend(null, this);
    }
}
