/*
 * Holds the state of one suspended fetchConversation call on viewModel. invokeSuspend records the
 * resumed value in result, sets the top bit of label, and re-enters fetchConversation with null
 * and this object. An ApiException thrown from there propagates to the caller.
 */
package app.chat;

import ru.belvoro.app.data.ApiException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApiCallState extends ContinuationImpl {
    public ChatViewModel spilledViewModel;
    public String spilledText;
    public Object result;
    public int label;
    public final ChatViewModel viewModel;

    public ApiCallState(ChatViewModel viewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.viewModel.fetchConversation(null, this);
    }
}
