/*
 * Yields true only when a LiveKit room state is CONNECTED or DISCONNECTED, and false for any other
 * state. invoke builds a fresh instance through create, which stores the argument in state, then
 * runs the body at once without suspending.
 */
package app.call2;

import io.livekit.android.room.Room;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RoomStateFilter extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the room state under test; it is set only by create.
     */
    public Object state;

    public RoomStateFilter(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        RoomStateFilter roomStateFilter = new RoomStateFilter(2, continuation);
        roomStateFilter.state = obj;
        return roomStateFilter;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RoomStateFilter) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Any state other than these two, null included, gives false.
        Room.State state = (Room.State) this.state;
        return Boolean.valueOf(state == Room.State.CONNECTED || state == Room.State.DISCONNECTED);
    }
}
