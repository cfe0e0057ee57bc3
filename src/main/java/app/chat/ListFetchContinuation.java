/*
 * Keeps the items, pending collection, session and result of a suspended
 * ChatViewModel.loadContacts call between suspensions, so that it can resume.
 */
package app.chat;

import java.util.Collection;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import ru.belvoro.app.data.LocalContent;

public final class ListFetchContinuation extends ContinuationImpl {
    public List items;
    public Collection pending;
    public LocalContent.Session session;
    public Object result;
    public Object savedItems;
    public int state;
    public final ChatViewModel repository;
    public ChatViewModel viewModel;

    public ListFetchContinuation(ChatViewModel chatViewModel, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.repository = chatViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this continuation as resumed. loadContacts then reads the saved
        // fields and continues from the state recorded here.
        this.state |= Integer.MIN_VALUE;
        return this.repository.loadContacts(this);
    }
}
