/*
 * Resume frame for AuthRepository.loadMessages. Besides the resume value and progress state, it
 * keeps the user, message, text, selection, session, token, conversation, kind and two int values
 * so they survive each suspension. invokeSuspend re-enters loadMessages on viewModel with null
 * arguments and itself as the continuation.
 */
package app.chat;

import java.io.Serializable;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import ru.belvoro.app.data.ConversationView;
import ru.belvoro.app.data.LocalContent;

public final class ConversationLoadState extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public ChatViewModel $user;
    public Long $message;
    public String $text;
    public List $selectedMessages;
    public LocalContent.Session $session;
    public Serializable $botToken;
    public Object $pendingSession;
    public ConversationView $selected;
    public MainTab $kind;
    public int $count;
    public int $index;
    public final ChatViewModel viewModel;

    public ConversationLoadState(ChatViewModel owner, ContinuationImpl completion) {
        super(completion);
        viewModel = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeState |= Integer.MIN_VALUE;
        return viewModel.loadMessages(null, null, this);
    }
}
