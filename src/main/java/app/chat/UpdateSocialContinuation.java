/*
 * Resume frame for AuthRepository.updateSocial. Each resume stores the result, sets the sign bit
 * of label and re-enters updateSocial with a null first argument and this frame.
 */
package app.chat;

/**
 * Файл: app/chat/UpdateSocialContinuation.java
 */
public final class UpdateSocialContinuation extends F3.c_2 {
	public final AuthRepository owner;
	public AuthRepository repository;
	public Object result;
	public int label;
	public UpdateSocialContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		owner = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.updateSocial(null, this);
	}
}
