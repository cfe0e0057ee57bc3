/*
 * Resumes ChatViewModel.loadItemsFor: invokeSuspend stores the resumed value in result and calls
 * loadItemsFor again with null and this object.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation2 extends ContinuationImpl {
    public Object result;
    public int label;
    public final ChatViewModel owner;

    public StateContinuation2(ChatViewModel chatViewModel, ContinuationImpl completion) {
        super(completion);
        this.owner = chatViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is added, so a label of 1 becomes 0x80000001 and its lower bits stay
        // intact.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadItemsFor(null, this);
    }
}
