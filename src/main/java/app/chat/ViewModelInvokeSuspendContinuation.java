/*
 * Resume frame for AuthRepository.authenticate that keeps the repository, username and last result
 * between suspensions. invokeSuspend records the result, sets the sign bit of label and re-enters
 * authenticate with null arguments, so the state after a resume lives in these fields rather than
 * in the arguments.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Файл: app/chat/ViewModelInvokeSuspendContinuation.java
 */
public final class ViewModelInvokeSuspendContinuation extends ContinuationImpl {
	public final ChatViewModel owner;
	public ChatViewModel repository;
	public String username;
	public Object result;
	public int label;
	public ViewModelInvokeSuspendContinuation(ChatViewModel authRepository, ContinuationImpl continuation) {
		super(continuation);
		owner = authRepository;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return LoginEmailCallKt.loginEmail(owner, null, null, this);
	}
}
