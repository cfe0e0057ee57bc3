/*
 * Keeps the state of a suspended CallManager.restoreActiveCall call and, when resumed, calls back
 * into that method with itself.
 */
package app.call2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RestoreActiveCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public CallManager session;
    public final CallManager manager;

    public RestoreActiveCallContinuation(CallManager callManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = callManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entry; the resumed value stays in result.
        this.label |= Integer.MIN_VALUE;
        return manager.restoreActiveCall(this);
    }
}
