/*
 * Runs CallManager.updateAudioRoute as a coroutine body, using a fixed track list and fixed track
 * options. The manager, the list and the options are captured at construction and copied into each
 * new instance that create makes; the scope argument is not kept. invoke runs the body straight
 * away and always returns Unit, discarding whatever the body returns.
 */
package app.call2;

import java.util.List;
import java.util.Set;

import com.twilio.audioswitch.AudioDevice;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PublishTracksLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallManager manager;
    public final List tracks;
    public final AudioDevice options;

    public PublishTracksLambda(CallManager callManager, List list, AudioDevice trackOptions, Continuation continuation) {
        super(2, continuation);
        this.manager = callManager;
        this.tracks = list;
        this.options = trackOptions;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope in obj is ignored; only the captured manager, tracks and options carry over.
        return new PublishTracksLambda(manager, tracks, options, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        PublishTracksLambda lambda = (PublishTracksLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Set set = CallManager.endedStatuses;
        // There is no suspension point here, so the route update finishes before invokeSuspend
        // returns.
        manager.updateAudioRoute(tracks, options);
        return Unit.INSTANCE;
    }
}
