/*
 * Resume frame for AuthRepository.updateProfile. invokeSuspend saves the result, sets the sign bit
 * of label and calls updateProfile with two null arguments and this frame.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Файл: app/chat/UpdateProfileContinuation.java
 */
public final class UpdateProfileContinuation extends ContinuationImpl {
	public final ChatViewModel owner;
	public ChatViewModel repository;
	public Object result;
	public int label;
	public UpdateProfileContinuation(ChatViewModel authRepository, ContinuationImpl continuation) {
		super(continuation);
		owner = authRepository;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return owner.updateProfile(null, null, this);
	}
}
