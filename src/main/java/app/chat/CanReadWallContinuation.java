/*
 * Resume frame for AuthRepository.canReadWall that keeps only the repository, the last result and
 * label. It re-enters canReadWall with a null first argument and this frame.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CanReadWallContinuation extends ContinuationImpl {
	public final ChatViewModel repository;
	public Object result;
	public int label;
	public CanReadWallContinuation(ChatViewModel viewModel, ContinuationImpl continuation) {
		super(continuation);
		this.repository = viewModel;
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return this.repository.canReadWall(null, this);
	}
}
