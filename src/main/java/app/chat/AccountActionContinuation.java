/*
 * Resume frame for AuthRepository.load that holds the repository, message and last result.
 * invokeSuspend stores the result, sets the sign bit of label and re-enters load with three null
 * arguments.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AccountActionContinuation extends ContinuationImpl {
	public final ChatViewModel owner;
	public ChatViewModel repository;
	public String message;
	public Object result;
	public int label;
	public AccountActionContinuation(ChatViewModel authRepository, ContinuationImpl continuation) {
		super(continuation);
		owner = authRepository;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.onAccountAction(null, null, null, this);
	}
}
