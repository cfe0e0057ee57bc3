/*
 * Resume frame for AuthRepository.runWithErrorState. It stores each resumed result, sets the sign
 * bit of label and calls the static runWithErrorState with the owner, a null second argument and
 * this frame.
 */
package app.chat;

/**
 * Файл: app/chat/RunWithErrorStateContinuation.java
 */
public final class RunWithErrorStateContinuation extends F3.c_2 {
	public final AuthRepository owner;
	public AuthRepository repository;
	public Object result;
	public int label;
	public RunWithErrorStateContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		owner = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return AuthRepository.runWithErrorState(owner, null, this);
	}
}
