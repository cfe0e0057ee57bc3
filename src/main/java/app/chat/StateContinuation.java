/*
 * Resume state for ChatViewModel.searchPeople: the delivered value goes into item, state gets its
 * sign bit set to mark re-entry, and searchPeople is called again with null arguments and this
 * object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {

    public Object result;
    public int state;
    public Object value;
    public int index;
    public Object item;
    public final ChatViewModel service;

    public StateContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.service = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.item = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.searchPeople(null, null, null, this);
    }
}
