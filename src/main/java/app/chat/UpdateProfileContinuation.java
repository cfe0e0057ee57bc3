/*
 * Resume frame for AuthRepository.updateProfile. invokeSuspend saves the result, sets the sign bit
 * of label and calls updateProfile with two null arguments and this frame.
 */
package app.chat;

/**
 * Файл: app/chat/UpdateProfileContinuation.java
 */
public final class UpdateProfileContinuation extends F3.c_2 {
	public final AuthRepository owner;
	public AuthRepository repository;
	public Object result;
	public int label;
	public UpdateProfileContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		owner = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.updateProfile(null, null, this);
	}
}
