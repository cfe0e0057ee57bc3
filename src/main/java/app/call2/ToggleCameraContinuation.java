/*
 * Keeps the state of a suspended CallManager.toggleCamera call, including a room and a connected
 * flag. On resumption it stores the result, sets the sign bit of label and calls toggleCamera
 * again with false and itself.
 */
package app.call2;

import io.livekit.android.room.Room;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ToggleCameraContinuation extends ContinuationImpl {
    public boolean connected;
    public Object result;
    public Room room;
    public CallManager session;
    public int label;
    public final CallManager manager;

    public ToggleCameraContinuation(CallManager callManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = callManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.toggleCamera(false, this);
    }
}
