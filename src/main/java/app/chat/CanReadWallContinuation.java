/*
 * Resume frame for AuthRepository.canReadWall that keeps only the repository, the last result and
 * label. It re-enters canReadWall with a null first argument and this frame.
 */
package app.chat;

/**
 * Файл: app/chat/CanReadWallContinuation.java
 */
public final class CanReadWallContinuation extends F3.c_2 {
	public final AuthRepository repository;
	public Object result;
	public int label;
	public CanReadWallContinuation(AuthRepository authRepository, F3.c_2 continuation) {
		this.repository = authRepository;
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		this.label |= Integer.MIN_VALUE;
		return this.repository.canReadWall(null, this);
	}
}
