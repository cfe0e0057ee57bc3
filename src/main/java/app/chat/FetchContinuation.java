/*
 * Resume state for ChatViewModel.loadPost: the delivered result is stored in output, stage gets
 * its sign bit set to mark re-entry, and loadPost runs again with a null argument and this object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {

    public Object output;
    public String name;
    public Object value;
    public Object state;
    public Object item;
    public int stage;
    public final ChatViewModel viewModel;

    public FetchContinuation(ChatViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.output = obj;
        this.stage |= Integer.MIN_VALUE;
        return this.viewModel.loadPost(null, this);
    }
}
