/*
 * Runs CallManager.updateAudioRoute as a coroutine body, using a fixed device list and fixed selected
 * device. The manager, the list and the device are captured at construction and copied into each
 * new instance that create makes; the scope argument is not kept. invoke runs the body straight
 * away and always returns Unit, discarding whatever the body returns.
 */
package app.call2;

import java.util.List;

import com.twilio.audioswitch.AudioDevice;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UpdateAudioRouteLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallManager manager;
    public final List devices;
    public final AudioDevice selected;

    public UpdateAudioRouteLambda(CallManager callManager, List devices, AudioDevice selected, Continuation continuation) {
        super(2, continuation);
        this.manager = callManager;
        this.devices = devices;
        this.selected = selected;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope in obj is ignored; only the captured manager, devices and selected carry over.
        return new UpdateAudioRouteLambda(manager, devices, selected, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        UpdateAudioRouteLambda lambda = (UpdateAudioRouteLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // There is no suspension point here, so the route update finishes before invokeSuspend
        // returns.
        manager.updateAudioRoute(devices, selected);
        return Unit.INSTANCE;
    }
}
