/*
 * Resume state for ChatViewModel.loadContentInterests: invokeSuspend saves the delivered result,
 * sets the sign bit of state to mark re-entry, and calls loadContentInterests again with this
 * object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContentInterestsContinuation extends ContinuationImpl {

    public Object result;
    public int state;
    public final ChatViewModel service;

    public LoadContentInterestsContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.service = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.loadContentInterests(this);
    }
}
