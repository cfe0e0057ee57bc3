/*
 * Stores the session, profile and pending result of a suspended ChatViewModel.refreshSession call,
 * so the call can continue after resuming.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import ru.belvoro.app.data.LocalContent;
import ru.belvoro.app.data.MeResponse;

public final class SessionFetchContinuation extends ContinuationImpl {
    public LocalContent.Session session;
    public MeResponse profile;
    public Object result;
    public int state;
    public final ChatViewModel repository;
    public ChatViewModel viewModel;

    public SessionFetchContinuation(ChatViewModel chatViewModel, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.repository = chatViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags a resumption, and refreshSession is re-entered with this
        // object. The repository field is final and set by the constructor.
        this.state |= Integer.MIN_VALUE;
        return this.repository.refreshSession(this);
    }
}
