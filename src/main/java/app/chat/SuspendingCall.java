/*
 * Holds the state of one suspended getMissedCallTimes call. invokeSuspend saves the resumed value
 * in result, sets the top bit of label, and re-enters getMissedCallTimes with null and this
 * object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingCall extends ContinuationImpl {
    public String spilledText;
    public Object result;
    public int label;
    public final ChatViewModel viewModel;

    public SuspendingCall(ChatViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.getMissedCallTimes(null, this);
    }
}
