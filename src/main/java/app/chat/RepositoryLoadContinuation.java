/*
 * Resume frame for AuthRepository.load that holds the repository, message and last result.
 * invokeSuspend stores the result, sets the sign bit of label and re-enters load with three null
 * arguments.
 */
package app.chat;

/**
 * Файл: app/chat/RepositoryLoadContinuation.java
 */
public final class RepositoryLoadContinuation extends F3.c_2 {
	public final AuthRepository owner;
	public AuthRepository repository;
	public String message;
	public Object result;
	public int label;
	public RepositoryLoadContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		owner = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.load(null, null, null, this);
	}
}
