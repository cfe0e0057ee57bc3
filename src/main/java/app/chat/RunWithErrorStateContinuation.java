/*
 * Resume frame for AuthRepository.runWithErrorState. It stores each resumed result, sets the sign
 * bit of label and calls the static runWithErrorState with the owner, a null second argument and
 * this frame.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunWithErrorStateContinuation extends ContinuationImpl {
	public final ChatViewModel owner;
	public ChatViewModel repository;
	public Object result;
	public int label;
	public RunWithErrorStateContinuation(ChatViewModel authRepository, ContinuationImpl continuation) {
		super(continuation);
		owner = authRepository;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.runWithErrorState(null, this);
	}
}
