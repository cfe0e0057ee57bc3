/*
 * Coroutine block that clears a Boolean state flag to false when enabled is true. create copies
 * the captured values into a new block for each run, and invoke runs that block at once with unit.
 */
package app.chat;

/**
 * Файл: app/chat/AutofillCommitEffect.java
 */
public final class AutofillCommitEffect extends F3.i_2 implements M3.e_2 {
	public final boolean enabled;
	public final O.e0_2 stateFlag;
	public AutofillCommitEffect(boolean z, O.e0_2 mutableState, D3.d_2 continuation) {
		enabled = z;
		stateFlag = mutableState;
		super(2, continuation);
	}
	@Override
	public final D3.d_2 create(Object object, D3.d_2 continuation) {
		return new AutofillCommitEffect(enabled, stateFlag, continuation);
	}
	@Override
	public final Object invoke(Object object, Object object2) {
		AutofillCommitEffect effect = (AutofillCommitEffect) create((Y3.w_2) object, (D3.d_2) object2);
		unsigned.I_2 unit = unsigned.I_2.a;
		effect.invokeSuspend(unit);
		return unit;
	}
	@Override
	public final Object invokeSuspend(Object object) {
		E3.a_2 suspended = E3.a_2.COROUTINE_SUSPENDED;
		// z3.r_2.b is applied to the incoming result before anything else; nothing after it
		// suspends, so the block finishes in one step.
		z3.r_2.b(object);
		if (enabled) {
			stateFlag.setValue(Boolean.FALSE);
		}
		return unsigned.I_2.a;
	}
}
