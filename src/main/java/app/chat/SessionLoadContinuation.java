/*
 * Resume frame for AuthRepository.restoreFromCache that keeps the repository, session, draft list,
 * remaining list and last result between suspensions. invokeSuspend records the result, sets the
 * sign bit of label and calls restoreFromCache with the owner and this frame.
 */
package app.chat;

import java.util.List;

import ru.belvoro.app.data.LocalContent;

/**
 * Файл: app/chat/SessionLoadContinuation.java
 */
public final class SessionLoadContinuation extends F3.c_2 {
	public final AuthRepository owner;
	public AuthRepository repository;
	public LocalContent.Session session;
	public List drafts;
	public List remaining;
	public Object result;
	public int label;
	public SessionLoadContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		owner = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return AuthRepository.restoreFromCache(owner, this);
	}
}
