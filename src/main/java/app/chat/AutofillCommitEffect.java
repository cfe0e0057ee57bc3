/*
 * Coroutine block that clears a Boolean state flag to false when enabled is true. create copies
 * the captured values into a new block for each run, and invoke runs that block at once with unit.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

public final class AutofillCommitEffect extends SuspendLambda implements Function2<Object, Object, Object> {
	public final boolean enabled;
	public final MutableState stateFlag;
	public AutofillCommitEffect(boolean enabled, MutableState stateFlag, Continuation continuation) {
		super(2, continuation);
		this.enabled = enabled;
		this.stateFlag = stateFlag;
	}
	@Override
	public final Continuation create(Object object, Continuation continuation) {
		return new AutofillCommitEffect(enabled, stateFlag, continuation);
	}
	@Override
	public final Object invoke(Object object, Object object2) {
		AutofillCommitEffect effect = (AutofillCommitEffect) create((CoroutineScope) object, (Continuation) object2);
		Unit unit = Unit.INSTANCE;
		effect.invokeSuspend(unit);
		return unit;
	}
	@Override
	public final Object invokeSuspend(Object object) {
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		// ResultKt.throwOnFailure is applied to the incoming result before anything else; nothing after it
		// suspends, so the block finishes in one step.
		ResultKt.throwOnFailure(object);
		if (enabled) {
			stateFlag.setValue(Boolean.FALSE);
		}
		return Unit.INSTANCE;
	}
}
