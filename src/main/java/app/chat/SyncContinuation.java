/*
 * Resume state for ChatViewModel.loadJoinedGroups: invokeSuspend keeps the delivered value in
 * value, sets the sign bit of state to flag re-entry, and calls loadJoinedGroups again with
 * itself.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {

    public Object result;
    public int state;
    public Object value;
    public final ChatViewModel service;

    public SyncContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.service = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.loadJoinedGroups(this);
    }
}
