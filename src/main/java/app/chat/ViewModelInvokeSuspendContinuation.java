/*
 * Resume frame for AuthRepository.authenticate that keeps the repository, username and last result
 * between suspensions. invokeSuspend records the result, sets the sign bit of label and re-enters
 * authenticate with null arguments, so the state after a resume lives in these fields rather than
 * in the arguments.
 */
package app.chat;

/**
 * Файл: app/chat/ViewModelInvokeSuspendContinuation.java
 */
public final class ViewModelInvokeSuspendContinuation extends F3.c_2 {
	public final AuthRepository owner;
	public AuthRepository repository;
	public String username;
	public Object result;
	public int label;
	public ViewModelInvokeSuspendContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		owner = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.authenticate(null, null, this);
	}
}
