/*
 * Resume state for ChatViewModel.loadFriendsAndBlocked: invokeSuspend stores the delivered value
 * in value, marks re-entry with the sign bit of state, and calls the method again with itself.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValueContinuation extends ContinuationImpl {

    public Object result;
    public int state;
    public Object value;
    public final ChatViewModel service;

    public ValueContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.service = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.loadFriendsAndBlocked(this);
    }
}
