/*
 * Resume state for ChatViewModel.sendDirectMessage: invokeSuspend stores the delivered result,
 * sets the sign bit of state to flag re-entry, and calls sendDirectMessage again with null, null,
 * false and this object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendDirectMessageContinuation extends ContinuationImpl {

    public Object result;
    public int state;
    public ChatViewModel repository;
    public String query;
    public final ChatViewModel service;

    public SendDirectMessageContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.service = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.sendDirectMessage(null, null, false, this);
    }
}
