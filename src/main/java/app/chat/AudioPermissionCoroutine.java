/*
 * Asks for microphone permission once, when the shared call state shows an outgoing call that has
 * no signal state yet. The permission launcher and call state are captured at construction, and
 * create copies them into a fresh instance for each launch. invoke then runs the body straight
 * through, with no suspension point.
 */
package app.chat;

import androidx.compose.runtime.MutableState;

import app.call2.CallStatus;
import app.call2.CallUiState;
import androidx.activity.compose.ManagedActivityResultLauncher;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AudioPermissionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState callState;
    public final ManagedActivityResultLauncher permissionLauncher;

    public AudioPermissionCoroutine(ManagedActivityResultLauncher permissionLauncher, MutableState callState, Continuation continuation) {
        super(2, continuation);
        this.permissionLauncher = permissionLauncher;
        this.callState = callState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AudioPermissionCoroutine(this.permissionLauncher, this.callState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AudioPermissionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Both checks read the current value of the state. An incoming call, or an outgoing call
        // whose signal state is already set, requests nothing.
        if (((CallUiState) this.callState.getValue()).getStatus() == CallStatus.Outgoing && ((CallUiState) this.callState.getValue()).getSignalState() == null) {
            this.permissionLauncher.launch("android.permission.RECORD_AUDIO");
        }
        return Unit.INSTANCE;
    }
}
