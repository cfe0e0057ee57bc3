/*
 * Resume frame for AuthRepository.updateSocial. Each resume stores the result, sets the sign bit
 * of label and re-enters updateSocial with a null first argument and this frame.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Файл: app/chat/UpdateSocialContinuation.java
 */
public final class UpdateSocialContinuation extends ContinuationImpl {
	public final ChatViewModel owner;
	public ChatViewModel repository;
	public Object result;
	public int label;
	public UpdateSocialContinuation(ChatViewModel authRepository, ContinuationImpl continuation) {
		super(continuation);
		owner = authRepository;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.updateSocial(null, this);
	}
}
