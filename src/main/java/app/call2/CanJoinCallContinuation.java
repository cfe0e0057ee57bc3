/*
 * Keeps the state of a suspended CallManager.canJoinCall call. On resumption it saves the result
 * and re-enters canJoinCall with a null first argument, passing itself as the continuation.
 */
package app.call2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CanJoinCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public CallManager session;
    public String token;
    public final CallManager manager;

    public CanJoinCallContinuation(CallManager callManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = callManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return manager.canJoinCall(null, this);
    }
}
