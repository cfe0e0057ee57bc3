/*
 * Resume state for ChatViewModel.deletePost: invokeSuspend saves the delivered result, sets the
 * sign bit of state to mark the call as a re-entry, and calls deletePost again with null arguments
 * and this object in place of the originals.
 */
package app.chat;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {

    public Object result;
    public int state;
    public Object source;
    public List items;
    public ChatViewModel repository;
    public UiState page;
    public String query;
    public final ChatViewModel service;

    public UpdateContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.service = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.service.deletePost(null, null, this);
    }
}
