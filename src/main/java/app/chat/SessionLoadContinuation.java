/*
 * Resume frame for AuthRepository.restoreFromCache that keeps the repository, session, draft list,
 * remaining list and last result between suspensions. invokeSuspend records the result, sets the
 * sign bit of label and calls restoreFromCache with the owner and this frame.
 */
package app.chat;

import java.util.List;

import ru.belvoro.app.data.LocalContent;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Файл: app/chat/SessionLoadContinuation.java
 */
public final class SessionLoadContinuation extends ContinuationImpl {
	public final ChatViewModel owner;
	public ChatViewModel repository;
	public LocalContent.Session session;
	public List drafts;
	public List remaining;
	public Object result;
	public int label;
	public SessionLoadContinuation(ChatViewModel authRepository, ContinuationImpl continuation) {
		super(continuation);
		owner = authRepository;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.restoreFromCache(this);
	}
}
